package co.melnoria.components.e57pvz;

import co.melnoria.e57.Precision;
import co.melnoria.e57.Scale;
import co.melnoria.e57.ScanType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in (stubs/) for Melnoria's E57 to PVZ converter program, which is not in the project: reads the scan that
 * the request names from its E57 file and writes <code>&lt;scan name&gt;.pvz</code> beside it, the header and row table
 * that 012_e57 reads (computed from the scan, every row empty: no point data), and the panorama <code>&lt;scan name&gt;.jpg</code>.
 * <br>
 * <code>java -cp &lt;stubs class path&gt; co.melnoria.components.e57pvz.E57PvzApplication --stdin</code>
 */
public final class E57PvzApplication {

	/** The scan date as 012_e57 reads it: yyyyMMddHHmmssSSS in UTC. */
	private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").withZone(ZoneOffset.UTC);

	public static void main(String[] args) throws IOException {
		E57ScanHeader.run((scan, request) -> {
			// the 62-byte big-endian header, then one 10-byte section per row (offset 0: no points)
			ByteBuffer pvz = ByteBuffer.allocate(62 + scan.rows * 10);
			pvz.putShort((scan.cartesian ? ScanType.CARTESIAN : ScanType.SPHERICAL_RANGE).value()).putInt(scan.columns).putInt(scan.rows);
			for (double value : scan.translation) {
				pvz.putFloat((float) value);
			}
			for (double value : scan.quaternion) {
				pvz.putFloat((float) value);
			}
			pvz.putFloat(0).putFloat(0).putLong(scan.date == null ? 0 : Long.parseLong(TIMESTAMP.format(scan.date)));
			pvz.putShort(Scale.valueOf(request.path("scale").asText(Scale.CENTIMETER.name())).length()).putShort(Precision.SINGLE.length());
			pvz.putInt(0); // the first row of the scan in its panorama
			Files.write(scan.output(".pvz"), pvz.array());
			scan.writeJpg();
		});
	}

	private E57PvzApplication() {
	}
}
