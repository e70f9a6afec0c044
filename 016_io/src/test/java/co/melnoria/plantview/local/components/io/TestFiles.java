/*
 * Builds small fixture files on disk for the io tests. It writes blank images, text, a one-page
 * PDF, a JPEG with a hand-built EXIF block, and binary PVZ, VPZ and ZIP files laid out byte by
 * byte. Each factory writes to the given path and returns it, so a test can create and use a file
 * in one expression. The byte-level builders share the helpers ifd, le and doubles, and their
 * buffers are sized to be filled exactly. Only text creates parent directories.
 */
package co.melnoria.plantview.local.components.io;

import java.awt.image.BufferedImage;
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
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/** Writes the small files the tests detect and read back. */
final class TestFiles {

    static Path image(Path path, int width, int height) throws IOException {
        // Any path not ending in .png is encoded as JPEG; the image is all black because a new
        // TYPE_INT_RGB raster is zero-filled.
        String format = path.toString().endsWith(".png") ? "png" : "jpg";
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, path.toFile());
        return path;
    }

    static Path text(Path path, String text) throws IOException {
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text);
    }

    static Path pdf(Path path) throws IOException {
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(path.toFile());
        }
        return path;
    }

    /** A JPEG with an EXIF APP1 segment (big-endian TIFF): orientation 6, DateTimeOriginal 2023:05:06 07:08:09,
     * GPS 45°30'N 9°15'E, altitude 120.5 m, image direction 90° magnetic. */
    static Path jpegWithExif(Path path, int width, int height) throws IOException {
        byte[] jpeg = Files.readAllBytes(image(path, width, height));
        // The 254 bytes are laid out as follows: an 8-byte header, IFD0 (2 + 3×12 + 4 = 42, ending
        // at 50), the Exif IFD (18 bytes, ending at 68), the GPS IFD (2 + 8×12 + 4 = 102, ending
        // at 170), the 20-byte date to 190 and eight 8-byte rationals to 254. Values of four bytes
        // or fewer sit left-justified inside the entry, hence 6 << 16 for a SHORT and 'N' << 24
        // for a two-byte ASCII string.
        ByteBuffer tiff = ByteBuffer.allocate(254);
        // MM marks big-endian, which matches ByteBuffer's default order; then come the TIFF number
        // 42 and the offset of IFD0.
        tiff.put("MM".getBytes(StandardCharsets.US_ASCII)).putShort((short) 42).putInt(8);
        // IFD0 at 8: orientation, Exif IFD at 50, GPS IFD at 68
        ifd(tiff, 0x0112, 3, 1, 6 << 16, 0x8769, 4, 1, 50, 0x8825, 4, 1, 68);
        // Exif IFD: DateTimeOriginal at 170
        ifd(tiff, 0x9003, 2, 20, 170);
        // GPS IFD: latitude, longitude, altitude and direction from 190
        ifd(tiff, 0x0001, 2, 2, 'N' << 24, 0x0002, 5, 3, 190, 0x0003, 2, 2, 'E' << 24, 0x0004, 5, 3, 214,
                0x0005, 1, 1, 0, 0x0006, 5, 1, 238, 0x0010, 2, 2, 'M' << 24, 0x0011, 5, 1, 246);
        // Nineteen characters plus NUL make the count of 20 given in the Exif IFD entry.
        tiff.put("2023:05:06 07:08:09\0".getBytes(StandardCharsets.US_ASCII));
        // These are degrees, minutes and seconds of latitude (at 190) and longitude (at 214), then
        // altitude 241/2 = 120.5 at 238 and direction 90/1 at 246.
        for (int[] rational : new int[][] { { 45, 1 }, { 30, 1 }, { 0, 1 }, { 9, 1 }, { 15, 1 }, { 0, 1 },
                { 241, 2 }, { 90, 1 } }) {
            tiff.putInt(rational[0]).putInt(rational[1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2); // SOI
        // The APP1 marker goes right after SOI, ahead of whatever segments the encoder wrote.
        out.write(new byte[] { (byte) 0xFF, (byte) 0xE1 });
        // The segment length counts itself (2), the Exif identifier (6) and the TIFF block: 2 + 6
        // + 254 = 262.
        out.write(ByteBuffer.allocate(2).putShort((short) (2 + 6 + tiff.capacity())).array());
        out.write("Exif\0\0".getBytes(StandardCharsets.US_ASCII));
        out.write(tiff.array());
        out.write(jpeg, 2, jpeg.length - 2);
        // Overwrites the plain JPEG that image wrote at the same path.
        return Files.write(path, out.toByteArray());
    }

    // an IFD of entries given as (tag, type, count, value or offset), no next IFD
    private static void ifd(ByteBuffer tiff, int... entries) {
        // The entry count comes first; entries must come in groups of four ints, and each is
        // written as a 12-byte entry (2 + 2 + 4 + 4).
        tiff.putShort((short) (entries.length / 4));
        for (int i = 0; i < entries.length; i += 4) {
            tiff.putShort((short) entries[i]).putShort((short) entries[i + 1]).putInt(entries[i + 2]).putInt(entries[i + 3]);
        }
        // A zero next-IFD offset ends the chain.
        tiff.putInt(0);
    }

    /** A PVZ holding only its 62-byte big-endian header (no rows), as co.melnoria.e57.spi.Spi reads it. */
    static Path pvz(Path path, float x, float y, float z, long timestamp) throws IOException {
        // The buffer uses the default big-endian order; the writes below total 2 + 4 + 4 + 12 + 24
        // + 8 + 8 = 62 bytes.
        ByteBuffer header = ByteBuffer.allocate(62);
        header.putShort((short) 0).putInt(0).putInt(0).putFloat(x).putFloat(y).putFloat(z);
        header.putFloat(1).putFloat(0).putFloat(0).putFloat(0).putFloat(0).putFloat(0).putLong(timestamp);
        header.putShort((short) 3).putShort((short) 4).putInt(0);
        return Files.write(path, header.array());
    }

    /** A VPZ as co.melnoria.chunkio.VpzReader opens it (little-endian): 32-byte header, the mandatory chunks
     * (a 4 x 3 grid, one empty range tile), then the chunk index. */
    static Path vpz(Path path, String metaJson, double[] offset) throws IOException {
        // VIEW and GRID both record these counts.
        int azimuths = 4, elevations = 3;
        double[] identity = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
        // Insertion order fixes the file layout, because chunks are written and indexed in this
        // order.
        Map<String, byte[]> chunks = new LinkedHashMap<>();
        chunks.put("META", metaJson.getBytes(StandardCharsets.UTF_8));
        // Two shorts, a float, two shorts, two doubles and six shorts fill the 40 bytes exactly: 4
        // + 4 + 4 + 16 + 12.
        chunks.put("MODL", le(40).putShort((short) 1).putShort((short) 1).putFloat(1.05f).putShort((short) 2)
                .putShort((short) 0).putDouble(0).putDouble(0).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 256).putShort((short) 1).putShort((short) 1).array());
        // The offset plus 4 + 9 doubles must fit in 128 bytes, so offset may hold at most three
        // values; three fill it exactly, and more throw BufferOverflowException.
        chunks.put("STAT", doubles(le(128), offset, new double[] { 1, 0, 0, 0 }, identity).array());
        // Twenty bytes of counts, four zero doubles and the identity matrix make 20 + 32 + 72 =
        // 124.
        chunks.put("VIEW", doubles(le(124).putShort((short) 1).putShort((short) 0).putInt(azimuths)
                .putInt(elevations).putInt(1).putInt(0), new double[4], identity).array());
        double[] az = new double[azimuths], el = new double[elevations];
        // Azimuths step by 2π/4 from -π and stop short of π: -π, -π/2, 0, π/2.
        for (int i = 0; i < azimuths; i++) az[i] = -Math.PI + i * 2 * Math.PI / azimuths;
        // Elevations include both poles: -π/2, 0, π/2; the division by elevations - 1 needs at
        // least two elevations.
        for (int i = 0; i < elevations; i++) el[i] = -Math.PI / 2 + i * Math.PI / (elevations - 1);
        // There are 16 + 72 + 16 = 104 fixed bytes plus one double per angle: 104 + 8 × 7 = 160.
        chunks.put("GRID", doubles(le(104 + 8 * (azimuths + elevations)).putInt(elevations).putInt(azimuths)
                .putInt(1).putInt(0), identity, new double[] { 1, 1 }, az, el).array());
        chunks.put("RNGE", le(16).array()); // one empty tile
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // A zeroed placeholder for the header is written first, so file.size() gives each chunk's
        // absolute offset; for example, META starts at 32.
        file.write(new byte[32]);
        ByteBuffer index = le(32 * chunks.size());
        for (Map.Entry<String, byte[]> chunk : chunks.entrySet()) {
            // Each 32-byte index entry holds the 4-byte ASCII id (so keys must be four ASCII
            // characters), 1, the offset, the length and two zero ints.
            index.put(chunk.getKey().getBytes(StandardCharsets.US_ASCII)).putInt(1).putLong(file.size())
                    .putLong(chunk.getValue().length).putInt(0).putInt(0);
            file.write(chunk.getValue());
        }
        long indexOffset = file.size();
        file.write(index.array());
        byte[] bytes = file.toByteArray();
        // The header is patched in place: relative puts write the 8-byte signature and version 1
        // at 0–9, absolute puts write the index offset at 16 and the count at 24, and 10–15 stay
        // zero.
        ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[] { -119, 'V', 'P', 'Z', '\r', '\n', 26, '\n' }).putShort((short) 1);
        header.putLong(16, indexOffset).putInt(24, chunks.size());
        // The CRC covers bytes 0–27, so it must come after every other header field is written.
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, 28);
        header.putInt(28, (int) crc.getValue());
        return Files.write(path, bytes);
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer doubles(ByteBuffer buffer, double[]... arrays) {
        // Writes all values in argument order and returns the buffer for chaining; a buffer that
        // is too small throws BufferOverflowException.
        for (double[] values : arrays) for (double value : values) buffer.putDouble(value);
        return buffer;
    }

    /** A ReCap project: a ZIP holding one XML entry. */
    static Path rcp(Path path, String xml) throws IOException {
        // Closing the stream in try-with-resources finishes the archive; before that, the file is
        // not a complete ZIP.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(path))) {
            zip.putNextEntry(new ZipEntry("project.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return path;
    }

    private TestFiles() {
    }
}
