/*
 * Writes small PVZ files byte by byte with writePvz and reads them back through ScanReader and
 * Spi. The tests check a point looked up by grid index, a point looked up by panorama angle, the
 * header fields, and the error raised for a file cut short. Each test writes its own file into the
 * per-test temporary folder. writePvz fixes the layout the readers are expected to parse, so a
 * change to that layout has to be made on both sides.
 */
package co.melnoria.e57.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.e57.exception.E57IOException;
import co.melnoria.e57.spi.Header;
import co.melnoria.e57.spi.Spi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScanReaderTest {

    /**
     * Its digits read as year, month, day, hour, minute, second and milliseconds;
     * readsTheHeaderThroughSpi expects exactly that instant back in UTC.
     */
    private static final long TIMESTAMP = 20240102030405006L;

    @TempDir
    Path folder;

    @Test
    void readsACartesianPointByIndexRotatedAndTranslated() throws IOException {
        // 90 degrees around z: (x, y, z) -> (-y, x, z)
        float half = (float) Math.sqrt(0.5);
        // Three columns, two rows, first row 5, so grid row 6 is stored row 1. Its point (1, 2, 3)
        // turns to (-2, 1, 3) and the translation moves it to (8, 21, 33), the values asserted
        // below. The first and last rotation floats give the turn, and (1, 0, 0, 0) leaves points
        // unrotated in the other tests.
        Path pvz = writePvz(folder.resolve("c.pvz"), 0, 3, 2, 5, new float[] { 10, 20, 30 },
                new float[] { half, 0, 0, half }, (column, row) -> new float[] { column, row + 1, 3 });

        ScanPoint point = ScanReader.readPointByIndex(pvz, 1, 6).get();

        assertEquals(1, point.getColumnIndex());
        assertEquals(1, point.getRowIndex());
        assertEquals(10 - 2, point.getCartesianX(), 1e-5);
        assertEquals(20 + 1, point.getCartesianY(), 1e-5);
        assertEquals(30 + 3, point.getCartesianZ(), 1e-5);
        // Row 4 is below the row minimum of 5, so no stored row exists for it and the result is
        // empty rather than an error.
        assertTrue(ScanReader.readPointByIndex(pvz, 1, 4).isEmpty()); // above the first row of the scan
    }

    @Test
    void readsASphericalPointByAngle() throws IOException {
        // Type 1 stores a single value per point. Column 3, row 1 holds 31, and the assertions
        // show that value added to x only, starting from the origin (1, 2, 3).
        Path pvz = writePvz(folder.resolve("s.pvz"), 1, 5, 3, 0, new float[] { 1, 2, 3 },
                new float[] { 1, 0, 0, 0 }, (column, row) -> new float[] { column * 10 + row });

        // yaw 90, pitch 0 on a 5 x 3 panorama: column 3, row 1
        ScanPoint point = ScanReader.readPointByAngle(pvz, 5, 3, 90f, 0f).get();

        assertEquals(3, point.getColumnIndex());
        assertEquals(1, point.getRowIndex());
        assertEquals(1 + 31, point.getCartesianX(), 1e-4);
        assertEquals(2, point.getCartesianY(), 1e-4);
        assertEquals(3, point.getCartesianZ(), 1e-4);
    }

    @Test
    void readsTheHeaderThroughSpi() throws IOException {
        Path pvz = writePvz(folder.resolve("h.pvz"), 0, 2, 2, 7, new float[] { 1.5f, -2.25f, 3 },
                new float[] { 1, 0, 0, 0 }, (column, row) -> new float[] { 1, 1, 1 });

        try (SeekableByteChannel channel = Files.newByteChannel(pvz)) {
            Header header = Spi.read(channel);
            assertEquals(Date.from(LocalDateTime.of(2024, 1, 2, 3, 4, 5, 6_000_000)
                    .atZone(ZoneOffset.UTC).toInstant()), header.getScanDate());
            assertEquals(1.5f, header.getTranslation().getX());
            assertEquals(-2.25f, header.getTranslation().getY());
            assertEquals(3f, header.getTranslation().getZ());
            // The image pixel offset is the rowMinimum written into the header, read on the same
            // channel after Spi.read.
            assertEquals(7, Spi.readImagePixelOffset(channel));
        }
    }

    @Test
    void reportsATruncatedHeader() throws IOException {
        Path pvz = writePvz(folder.resolve("t.pvz"), 0, 2, 2, 0, new float[3],
                new float[] { 1, 0, 0, 0 }, (column, row) -> new float[] { 1, 1, 1 });
        // Keeping 40 of the 62 header bytes ends the file inside the header, before the timestamp
        // and before any row section.
        Files.write(pvz, Arrays.copyOf(Files.readAllBytes(pvz), 40));

        E57IOException error = assertThrows(E57IOException.class, () -> ScanReader.readPointByIndex(pvz, 0, 0));
        // The short read must surface as E57IOException whose message names the underlying
        // EOFException.
        assertTrue(error.getMessage().contains("EOFException"), error.getMessage());
    }

    /**
     * Gives the float values of the point at a column and row. Every call must return arrays of
     * one length, because writePvz sizes each row buffer from the point at (0, 0).
     */
    interface Values {
        float[] at(int column, int row);
    }

    /***
     * Writes a scan as ScanHeader and E57FileReader read it: a 62-byte big-endian header, one
     * 10-byte section per row, then each row gzipped (single precision values).
     */
    static Path writePvz(Path path, int type, int columns, int rows, int rowMinimum, float[] translation,
            float[] rotation, Values values) throws IOException {
        // The buffer holds the 62-byte header followed by one 10-byte section per row, so its
        // capacity is the file offset where the first gzipped row starts.
        ByteBuffer header = ByteBuffer.allocate(62 + rows * 10);
        header.putShort((short) type).putInt(columns).putInt(rows);
        header.putFloat(translation[0]).putFloat(translation[1]).putFloat(translation[2]);
        header.putFloat(rotation[0]).putFloat(rotation[1]).putFloat(rotation[2]).putFloat(rotation[3]);
        header.putFloat(0).putFloat(0).putLong(TIMESTAMP);
        header.putShort((short) 3).putShort((short) 4).putInt(rowMinimum);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (int row = 0; row < rows; row++) {
            ByteBuffer points = ByteBuffer.allocate(columns * values.at(0, 0).length * 4);
            for (int column = 0; column < columns; column++) {
                for (float value : values.at(column, row)) {
                    points.putFloat(value);
                }
            }
            ByteArrayOutputStream gzip = new ByteArrayOutputStream();
            // Closing the gzip stream before reading gzip.size() writes its trailer, so the length
            // stored in the section covers the whole compressed member.
            try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
                out.write(points.array());
            }
            // Each section is a zero short, the absolute file offset of the row's gzip data
            // (header size plus the rows already written) and its compressed length. With 2 rows,
            // the first row starts at 62 + 20 = 82.
            header.putShort((short) 0).putInt(header.capacity() + data.size()).putInt(gzip.size());
            gzip.writeTo(data);
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(header.array());
        data.writeTo(file);
        return Files.write(path, file.toByteArray());
    }
}
