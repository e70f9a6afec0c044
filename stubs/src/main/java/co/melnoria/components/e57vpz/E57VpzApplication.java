package co.melnoria.components.e57vpz;

import co.melnoria.components.e57pvz.E57ScanHeader;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in (stubs/) for Melnoria's E57 to VPZ converter program, which is not in the project: reads the scan that
 * the request names from its E57 file and writes <code>&lt;scan name&gt;.vpz</code> beside it, the chunks that 001_co's
 * VpzReader reads (META, MODL, STAT, VIEW, GRID computed from the scan; a RNGE of empty tiles: no point data), and the
 * panorama <code>&lt;scan name&gt;.jpg</code>.
 * <br>
 * <code>java -cp &lt;stubs class path&gt; co.melnoria.components.e57vpz.E57VpzApplication --stdin</code>
 */
public final class E57VpzApplication {

	private static final double[] IDENTITY = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

	/** Samples per tile side. */
	private static final int TILE = 256;

	public static void main(String[] args) throws IOException {
		E57ScanHeader.run((scan, request) -> {
			Map<String, byte[]> chunks = new LinkedHashMap<>();
			ObjectNode meta = new ObjectMapper().createObjectNode().put("name", scan.name)
					.put("acquisitionStart", scan.date == null ? null : scan.date.toString());
			meta.putObject("points").put("columns", scan.columns).put("rows", scan.rows).put("count", scan.pointCount);
			chunks.put("META", meta.toString().getBytes(StandardCharsets.UTF_8));
			// model GRID_TABLES_V1, FLOAT32 ranges, no cell offsets, square tiles, linear interpolation and prediction
			chunks.put("MODL", buffer(40).putShort((short) 1).putShort((short) 1).putFloat(1.05f).putShort((short) 2).putShort((short) 0)
					.putDouble(0).putDouble(0).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) TILE)
					.putShort((short) 1).putShort((short) 1).array());
			chunks.put("STAT", doubles(buffer(128), scan.translation, scan.quaternion, rotation(scan.quaternion)).array());
			chunks.put("VIEW", doubles(buffer(124).putShort((short) 1).putShort((short) 0).putInt(scan.columns).putInt(scan.rows).putInt(1).putInt(0),
					new double[] { -Math.PI, Math.PI, 2 * Math.PI / scan.columns, 0 }, IDENTITY).array());
			double[] azimuths = new double[scan.columns], elevations = new double[scan.rows];
			for (int i = 0; i < azimuths.length; i++) {
				azimuths[i] = -Math.PI + i * 2 * Math.PI / scan.columns;
			}
			for (int i = 0; i < elevations.length; i++) {
				elevations[i] = -Math.PI / 2 + (i + 0.5) * Math.PI / scan.rows;
			}
			chunks.put("GRID", doubles(buffer(16 + 88 + 8 * (scan.columns + scan.rows)).putInt(scan.rows).putInt(scan.columns).putInt(0).putInt(0),
					IDENTITY, new double[] { 1, 1 }, azimuths, elevations).array());
			// the tile table: every tile empty
			chunks.put("RNGE", new byte[16 * ((scan.rows + TILE - 1) / TILE) * ((scan.columns + TILE - 1) / TILE)]);

			// a 32-byte header, the chunks, then the chunk index (little-endian)
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			file.write(new byte[32]);
			ByteBuffer index = buffer(32 * chunks.size());
			for (Map.Entry<String, byte[]> chunk : chunks.entrySet()) {
				index.put(chunk.getKey().getBytes(StandardCharsets.US_ASCII)).putInt(1).putLong(file.size())
						.putLong(chunk.getValue().length).putInt((int) crc32(chunk.getValue(), chunk.getValue().length)).putInt(0);
				file.write(chunk.getValue());
			}
			long indexOffset = file.size();
			file.write(index.array());
			byte[] bytes = file.toByteArray();
			ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			header.put(new byte[] { -119, 'V', 'P', 'Z', '\r', '\n', 26, '\n' }).putShort((short) 1);
			header.putLong(16, indexOffset).putInt(24, chunks.size()).putInt(28, (int) crc32(bytes, 28));
			Files.write(scan.output(".vpz"), bytes);
			scan.writeJpg();
		});
	}

	/** The row-major rotation matrix of a unit quaternion w, x, y, z. */
	private static double[] rotation(double[] q) {
		double w = q[0], x = q[1], y = q[2], z = q[3];
		return new double[] { 1 - 2 * (y * y + z * z), 2 * (x * y - w * z), 2 * (x * z + w * y), 2 * (x * y + w * z), 1 - 2 * (x * x + z * z),
				2 * (y * z - w * x), 2 * (x * z - w * y), 2 * (y * z + w * x), 1 - 2 * (x * x + y * y) };
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static ByteBuffer doubles(ByteBuffer buffer, double[]... arrays) {
		for (double[] values : arrays) {
			for (double value : values) {
				buffer.putDouble(value);
			}
		}
		return buffer;
	}

	private static long crc32(byte[] bytes, int length) {
		CRC32 crc = new CRC32();
		crc.update(bytes, 0, length);
		return crc.getValue();
	}

	private E57VpzApplication() {
	}
}
