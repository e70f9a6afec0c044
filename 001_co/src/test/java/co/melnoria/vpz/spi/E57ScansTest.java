/*
 * Checks that E57Scans.listFolder summarises the scans of the .e57 files in a folder and turns a
 * damaged file into an error entry. Each test writes its file with writeE57, which lays out the
 * 48-byte header, 1020-byte data pages and CRC-32C trailers that FileHeader and CheckedFile read,
 * around the XML document held in XML. The first test reads the point cloud and image back field
 * by field. The second corrupts one data byte and expects a checksum failure for that page in
 * place of scans.
 */
package co.melnoria.vpz.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32C;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XML holds one gridded point cloud of 20000 points (rows 0 to 99 by columns 0 to 199) and a
 * spherical image tied to it by the guid {scan-1}. The cloud's prototype has Cartesian
 * coordinates, intensity, row and column indexes and one normal field, but no colour fields. The
 * image's pixel size of about π/100 radians makes 200 columns span 2π and 100 rows span π.
 */
class E57ScansTest {

    // One gridded point cloud (100 rows x 200 columns) and a spherical image of it.
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<e57Root type=\"Structure\" xmlns=\"http://www.astm.org/COMMIT/E57/2010-e57-v1.0\""
            + " xmlns:nor=\"http://www.libe57.org/E57_NOR_surface_normals.txt\">\n"
            + " <formatName type=\"String\"><![CDATA[ASTM E57 3D Imaging Data File]]></formatName>\n"
            + " <versionMajor type=\"Integer\">1</versionMajor>\n"
            + " <data3D type=\"Vector\" allowHeterogeneousChildren=\"1\">\n"
            + "  <vectorChild type=\"Structure\">\n"
            + "   <guid type=\"String\"><![CDATA[{scan-1}]]></guid>\n"
            + "   <name type=\"String\"><![CDATA[Scan 1]]></name>\n"
            + "   <indexBounds type=\"Structure\">\n"
            + "    <rowMinimum type=\"Integer\">0</rowMinimum><rowMaximum type=\"Integer\">99</rowMaximum>\n"
            + "    <columnMinimum type=\"Integer\">0</columnMinimum><columnMaximum type=\"Integer\">199</columnMaximum>\n"
            + "   </indexBounds>\n"
            + "   <points type=\"CompressedVector\" fileOffset=\"0\" recordCount=\"20000\">\n"
            + "    <prototype type=\"Structure\">\n"
            + "     <cartesianX type=\"ScaledInteger\" minimum=\"-100000\" maximum=\"100000\" scale=\"0.001\"/>\n"
            + "     <cartesianY type=\"ScaledInteger\" minimum=\"-100000\" maximum=\"100000\" scale=\"0.001\"/>\n"
            + "     <cartesianZ type=\"ScaledInteger\" minimum=\"-100000\" maximum=\"100000\" scale=\"0.001\"/>\n"
            + "     <intensity type=\"Float\" precision=\"single\" minimum=\"0\" maximum=\"1\"/>\n"
            + "     <rowIndex type=\"Integer\" minimum=\"0\" maximum=\"99\"/>\n"
            + "     <columnIndex type=\"Integer\" minimum=\"0\" maximum=\"199\"/>\n"
            + "     <nor:normalX type=\"Float\" precision=\"single\"/>\n"
            + "    </prototype>\n"
            + "    <codecs type=\"Vector\" allowHeterogeneousChildren=\"1\"/>\n"
            + "   </points>\n"
            + "  </vectorChild>\n"
            + " </data3D>\n"
            + " <images2D type=\"Vector\" allowHeterogeneousChildren=\"1\">\n"
            + "  <vectorChild type=\"Structure\">\n"
            + "   <guid type=\"String\"><![CDATA[{image-1}]]></guid>\n"
            + "   <name type=\"String\"><![CDATA[Scan 1.jpg]]></name>\n"
            + "   <associatedData3DGuid type=\"String\"><![CDATA[{scan-1}]]></associatedData3DGuid>\n"
            + "   <sphericalRepresentation type=\"Structure\">\n"
            + "    <jpegImage type=\"Blob\" fileOffset=\"0\" length=\"0\"/>\n"
            + "    <imageWidth type=\"Integer\">200</imageWidth><imageHeight type=\"Integer\">100</imageHeight>\n"
            + "    <pixelWidth type=\"Float\">0.0314159265358979</pixelWidth>\n"
            + "    <pixelHeight type=\"Float\">0.0314159265358979</pixelHeight>\n"
            + "   </sphericalRepresentation>\n"
            + "  </vectorChild>\n"
            + " </images2D>\n"
            + "</e57Root>\n";

    @TempDir
    Path folder;

    @Test
    void listsTheScansOfTheE57FilesOfAFolder() throws IOException {
        Path e57 = writeE57(folder.resolve("plant.e57"), XML);
        // Only files ending in .e57 are expected to be listed, so this text file must be skipped
        // and the list holds one entry.
        Files.writeString(folder.resolve("notes.txt"), "not a scan");

        List<E57ScanInfo> scans = E57Scans.listFolder(folder);

        assertEquals(1, scans.size());
        E57ScanInfo scan = scans.get(0);
        assertNull(scan.error);
        assertEquals(e57, scan.path);
        // Index 0 is the position of the point cloud in the data3D vector.
        assertEquals(0, scan.index);
        assertEquals("Scan 1", scan.name);
        // The point count comes from the recordCount of the points vector, 20000, which equals 100
        // rows times 200 columns.
        assertEquals(20000L, scan.pointCount);
        assertEquals(99L, scan.rowMaximum);
        assertEquals(199L, scan.columnMaximum);
        // hasGrid rests on the rowIndex and columnIndex prototype fields, and hasPanorama on the
        // spherical image whose associatedData3DGuid names this scan.
        assertTrue(scan.hasGrid && scan.hasPanorama && scan.hasCoordinates && scan.hasIntensity);
        // The prototype has no colorRed, colorGreen or colorBlue field, so hasColor must be false;
        // the scan is still expected to be VPZ convertible.
        assertTrue(!scan.hasColor && !scan.rangeMap && scan.isVpzConvertible());
    }

    @Test
    void reportsAPageWithABadCrcAsAFileError() throws IOException {
        Path e57 = writeE57(folder.resolve("plant.e57"), XML);
        byte[] bytes = Files.readAllBytes(e57);
        // Physical offset 1034 is data byte 10 of page 1, ahead of that page's CRC in its last 4
        // bytes. The 48-byte header plus the XML exceed 1020 bytes, so page 1 exists and holds
        // XML, and reading the XML must fail there.
        bytes[1024 + 10] ^= 1; // a data byte of the second page
        Files.write(e57, bytes);

        List<E57ScanInfo> scans = E57Scans.listFolder(folder);

        assertEquals(1, scans.size());
        // A file that cannot be read is expected to give one entry marked by FILE_ERROR_INDEX
        // rather than a scan index.
        assertEquals(E57ScanInfo.FILE_ERROR_INDEX, scans.get(0).index);
        // E57Exception puts the error code first in its message, and CheckedFile names the failing
        // page as pageIndex=1; the error text is expected to carry both.
        assertTrue(scans.get(0).error.startsWith("ERROR_BAD_CHECKSUM"), scans.get(0).error);
        assertTrue(scans.get(0).error.contains("pageIndex=1"), scans.get(0).error);
    }

    /**
     * Writes an E57 file: the 48-byte little-endian header then the XML section, split into
     * 1024-byte pages of 1020 data bytes and the big-endian CRC-32C of those bytes.
     */
    static Path writeE57(Path path, String xml) throws IOException {
        byte[] xmlBytes = xml.getBytes(StandardCharsets.UTF_8);
        // The page count rounds the logical bytes, header plus XML, up to whole 1020-byte pages:
        // for 2000 logical bytes, (2000 + 1019) / 1020 = 2 pages. The unused tail of the last page
        // stays zero and is still covered by its CRC.
        int pages = (48 + xmlBytes.length + 1019) / 1020;
        ByteBuffer logical = ByteBuffer.allocate(pages * 1020).order(ByteOrder.LITTLE_ENDIAN);
        // The signature and two versions take 16 bytes. The next line adds the physical file
        // length, the XML physical offset 48 (equal to its logical offset because it lies in page
        // 0), the XML length and the page size. That ends the 48-byte header exactly where the XML
        // starts.
        logical.put("ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0);
        logical.putLong(pages * 1024L).putLong(48).putLong(xmlBytes.length).putLong(1024).put(xmlBytes);
        // The physical buffer keeps ByteBuffer's default big-endian order, which gives the
        // big-endian CRC that CheckedFile.readPage compares.
        ByteBuffer physical = ByteBuffer.allocate(pages * 1024);
        for (int page = 0; page < pages; page++) {
            // Each page takes the next 1020 logical bytes, and the CRC-32C covers exactly these
            // bytes, as readPage checks them.
            byte[] data = Arrays.copyOfRange(logical.array(), page * 1020, (page + 1) * 1020);
            CRC32C crc = new CRC32C();
            crc.update(data);
            physical.put(data).putInt((int) crc.getValue());
        }
        return Files.write(path, physical.array());
    }
}
