/*
 * Checks that VpzScan opens a VPZ file built by writeVpz, returns its header and measures a range,
 * point and surface normal along one sight direction. writeVpz lays out named chunks in insertion
 * order and records each one's offset, size and CRC32 in a trailing index. It patches the 32-byte
 * file header last, since the header holds the index offset and its own CRC. The range data is a
 * single compressed tile in which every direction lies at RANGE, so the scanned surface is a
 * sphere of radius 10 around the scanner.
 */
package co.melnoria.vpz.spi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VpzScanTest {

    private static final String META = "{\"acquisitionStart\":\"2024-01-02T03:04:05Z\"}";
    private static final double[] OFFSET = { 100, 200, 300 };
    /**
     * QUATERNION and ROTATION describe the same rotation; writeVpz stores both in STAT, and the
     * header is expected to return them as written.
     */
    private static final double[] QUATERNION = { 0.5, 0.5, 0.5, 0.5 };
    // the rotation of QUATERNION, row-major: (x, y, z) -> (z, x, y)
    private static final double[] ROTATION = { 0, 0, 1, 1, 0, 0, 0, 1, 0 };
    private static final double[] IDENTITY = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
    /**
     * 72 azimuths of 5 degrees fill a full turn; 37 elevations take 36 steps of 5 degrees from -90
     * to +90, both poles included.
     */
    private static final int AZIMUTHS = 72, ELEVATIONS = 37; // 5 degree steps
    /**
     * Every cell of the range tile holds this value, so any measured range should be 10.
     */
    private static final float RANGE = 10;

    @TempDir
    Path folder;

    @Test
    void readsTheHeaderAndMeasuresAlongADirection() throws IOException {
        try (VpzScan vpz = VpzScan.open(writeVpz(folder.resolve("scan.vpz")))) {
            Header header = vpz.header();
            assertEquals(AZIMUTHS, header.width);
            assertEquals(ELEVATIONS, header.height);
            assertArrayEquals(OFFSET, header.translation);
            assertArrayEquals(QUATERNION, header.quaternion);
            assertArrayEquals(ROTATION, header.rotation);
            assertEquals(META, header.metaJson);

            // 30 and 20 degrees fall on grid directions (azimuth index 42, elevation index 22),
            // and the kind is still expected to be INTERPOLATED.
            Measurement measurement = vpz.measure(30, 20);
            double[] u = measurement.savedDirection;
            assertEquals(Measurement.Kind.INTERPOLATED, measurement.kind);
            assertEquals(RANGE, measurement.range, 1e-6);
            // The saved point is the range times the saved unit direction.
            assertArrayEquals(new double[] { RANGE * u[0], RANGE * u[1], RANGE * u[2] }, measurement.savedPoint, 1e-6);
            // The real point applies ROTATION, which maps (x, y, z) to (z, x, y), then adds
            // OFFSET: its x is 100 + 10·u[2], its y is 200 + 10·u[0] and its z is 300 + 10·u[1].
            assertArrayEquals(new double[] { OFFSET[0] + RANGE * u[2], OFFSET[1] + RANGE * u[0], OFFSET[2] + RANGE * u[1] },
                    measurement.realPoint, 1e-6);

            // a sphere around the scanner: the surface faces back to it
            SurfaceNormal surface = vpz.surface(30, 20);
            assertEquals(SurfaceNormal.Reason.PLANE, surface.reason);
            double facing = surface.savedNormal[0] * u[0] + surface.savedNormal[1] * u[1] + surface.savedNormal[2] * u[2];
            // On a sphere centred on the scanner, the normal points back along the sight line, so
            // its dot product with the direction is near -1.
            assertTrue(facing < -0.99, "normal . direction = " + facing);
        }
    }

    /**
     * Writes a VPZ file as VpzReader reads it (little-endian): a 32-byte header, the chunks, then the
     * chunk index. The range map (model GRID_TABLES_V1, FLOAT32 ranges) covers the whole sphere at
     * RANGE in one tile.
     */
    static Path writeVpz(Path path) throws IOException {
        // A LinkedHashMap keeps insertion order, which sets both the chunk layout in the file and
        // the order of the index entries.
        Map<String, byte[]> chunks = new LinkedHashMap<>();
        chunks.put("META", META.getBytes(StandardCharsets.UTF_8));
        // The 40-byte MODL payload is 2+2+4+2+2+8+8+2+2+2+2+2+2 bytes. ByteBuffer throws if the
        // puts outgrow the buffer and leaves zeros if they fall short.
        chunks.put("MODL", buffer(40).putShort((short) 1).putShort((short) 1).putFloat(1.05f)
                .putShort((short) 2).putShort((short) 0).putDouble(0).putDouble(0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0).putShort((short) 256).putShort((short) 1)
                .putShort((short) 1).array());
        // STAT holds 16 doubles, 128 bytes: OFFSET (3), QUATERNION (4) and ROTATION (9).
        chunks.put("STAT", doubles(buffer(128), OFFSET, QUATERNION, ROTATION).array());
        // VIEW holds two shorts and four ints (20 bytes), then four zero doubles and the identity
        // matrix (13 doubles, 104 bytes), 124 bytes in all.
        chunks.put("VIEW", doubles(buffer(124).putShort((short) 1).putShort((short) 0).putInt(AZIMUTHS)
                .putInt(ELEVATIONS).putInt(1).putInt(0), new double[4], IDENTITY).array());
        double[] azimuths = new double[AZIMUTHS], elevations = new double[ELEVATIONS];
        // Azimuths run from -π in steps of 2π/72, so the last one is π minus 5 degrees; elevations
        // run from -π/2 to π/2 inclusive.
        for (int i = 0; i < AZIMUTHS; i++) azimuths[i] = -Math.PI + i * 2 * Math.PI / AZIMUTHS;
        for (int i = 0; i < ELEVATIONS; i++) elevations[i] = -Math.PI / 2 + i * Math.PI / (ELEVATIONS - 1);
        // GRID holds 16 bytes of counts, then 88 bytes of the identity matrix and two ones, then 8
        // bytes per azimuth and elevation: 16 + 88 + 8 × 109 = 976 bytes.
        chunks.put("GRID", doubles(buffer(16 + 88 + 8 * (AZIMUTHS + ELEVATIONS)).putInt(ELEVATIONS)
                .putInt(AZIMUTHS).putInt(1).putInt(0), IDENTITY, new double[] { 1, 1 }, azimuths, elevations).array());
        // SURF fields follow the order of the ExtraData constructor: maxRadius 2, factor 1, scale
        // 0.075, minPoints 5, tolerance 0.05, then the unused float.
        chunks.put("SURF", buffer(24).putFloat(2).putFloat(1).putFloat(0.075f).putInt(5).putFloat(0.05f)
                .putFloat(0).array());
        byte[] tile = rangeTile();
        ByteArrayOutputStream range = new ByteArrayOutputStream();
        // RNGE starts with a 16-byte prefix (a long holding 16, the tile length and the tile's
        // CRC32), followed by the tile itself.
        range.write(buffer(16).putLong(16).putInt(tile.length).putInt((int) crc32(tile)).array());
        range.write(tile);
        chunks.put("RNGE", range.toByteArray());

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // These 32 bytes are reserved for the file header, so the first chunk starts at offset 32;
        // the header is filled in once the index offset is known.
        file.write(new byte[32]);
        ByteBuffer index = buffer(32 * chunks.size());
        for (Map.Entry<String, byte[]> chunk : chunks.entrySet()) {
            // Each 32-byte index entry holds a 4-byte ASCII tag, int 1, the chunk offset (the
            // stream size before the chunk is written), its size, its CRC32 and a zero int. A tag
            // longer than 4 characters would overflow the index buffer.
            index.put(chunk.getKey().getBytes(StandardCharsets.US_ASCII)).putInt(1).putLong(file.size())
                    .putLong(chunk.getValue().length).putInt((int) crc32(chunk.getValue())).putInt(0);
            file.write(chunk.getValue());
        }
        // The index follows the last chunk.
        long indexOffset = file.size();
        file.write(index.array());
        byte[] bytes = file.toByteArray();
        // wrap shares the array, so the header writes below land in the bytes before Files.write.
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] { -119, 'V', 'P', 'Z', '\r', '\n', 26, '\n' }).putShort((short) 1);
        // The absolute puts write the index offset at byte 16 and the chunk count at byte 24;
        // bytes 10 to 15 stay zero.
        header.putLong(16, indexOffset).putInt(24, chunks.size());
        CRC32 crc = new CRC32();
        // The header CRC32 covers bytes 0 to 27, everything before the CRC field at 28, so it must
        // be computed after the offset and count are written.
        crc.update(bytes, 0, 28);
        header.putInt(28, (int) crc.getValue());
        return Files.write(path, bytes);
    }

    // The range raster: samples minus their prediction, split into byte planes (most significant first), raw DEFLATE.
    private static byte[] rangeTile() {
        // The tile has 72 × 37 = 2664 cells, each a 4-byte float sample.
        int width = AZIMUTHS, size = AZIMUTHS * ELEVATIONS, value = Float.floatToIntBits(RANGE);
        byte[] planes = new byte[4 * size];
        for (int cell = 0; cell < size; cell++) {
            int x = cell % width, y = cell / width;
            int residual = x == 0 && y == 0 ? value : 0; // constant samples: only the first is not predicted
            // Plane b holds byte 3 - b of each residual, so plane 0 holds the top bytes of all
            // cells and planes 1 to 3 the lower ones; only cell 0 is non-zero in any plane.
            for (int b = 0; b < 4; b++) planes[b * size + cell] = (byte) (residual >>> (8 * (3 - b)));
        }
        // nowrap set to true gives raw DEFLATE with no zlib header or checksum.
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(planes);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer));
        // end releases the deflater's native memory.
        deflater.end();
        return out.toByteArray();
    }

    /**
     * This returns a fixed-size little-endian buffer. Callers must size it to the exact count of
     * bytes put, since the whole backing array is used.
     */
    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer doubles(ByteBuffer buffer, double[]... arrays) {
        for (double[] values : arrays) for (double value : values) buffer.putDouble(value);
        return buffer;
    }

    /**
     * VPZ chunks and headers use CRC32, unlike the CRC-32C of E57 pages.
     */
    private static long crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }
}
