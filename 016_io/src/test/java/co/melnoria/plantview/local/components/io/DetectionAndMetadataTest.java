/*
 * Runs mime type detection and bucket element building end to end on files that TestFiles writes
 * into a per-test temporary bucket. start loads one mime type row per MimeTypes constant and
 * starts a Spring context from a package scan, plus a cube face map and a CRC32 checksum reader.
 * Each test writes a file or folder, asserts what DetectorRegistry.detect returns, and checks what
 * BucketElementBuilder reads: name, size, dimensions, cube settings, EXIF, and the scan metadata
 * of each scan format. Companion files are expected as the matching asset types, and unknown input
 * as empty.
 */
package co.melnoria.plantview.local.components.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.plantview.local.components.io.cpano.CFace;
import co.melnoria.plantview.local.components.io.cpano.CPanoFace;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMap;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapService;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.mimetype.detector.DetectorRegistry;
import co.melnoria.plantview.local.components.io.mimetype.factory.BucketElementBuilder;
import co.melnoria.plantview.local.components.io.service.ChecksumCRC32Reader;
import co.melnoria.plantview.local.components.io.service.ChecksumReader;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Gps;
import co.melnoria.projects.domain.MimeType;
import co.melnoria.projects.domain.Scan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DetectionAndMetadataTest {

    static AnnotationConfigApplicationContext context;
    static DetectorRegistry detectors;
    static BucketElementBuilder builder;

    /**
     * An instance field, so every test gets a new empty folder and file names never clash between
     * tests.
     */
    @TempDir
    Path bucket;

    @BeforeAll
    static void start() {
        // the mime type rows the program reads from its database: one per constant, with these extensions
        Map<MimeTypes, String> exts = Map.of(MimeTypes.CPANO, "jpg,jpeg", MimeTypes.EPANO, "jpg,jpeg",
                MimeTypes.JPEG, "jpg,jpeg", MimeTypes.PNG, "png", MimeTypes.PDF, "pdf", MimeTypes.PVZ, "pvz",
                MimeTypes.VPZ, "vpz", MimeTypes.SCALYPSO, "scp", MimeTypes.RECAP, "rcp");
        List<MimeType> types = new ArrayList<>();
        for (MimeTypes code : MimeTypes.values()) {
            // Every constant gets a row, so each code a detector can return, asset codes included,
            // is known to the registry.
            MimeType type = new MimeType("x-test/" + code.name().toLowerCase(), "unknown", false, 1);
            type.setMimeCode(code.name());
            type.setExt(exts.get(code));
            types.add(type);
        }
        MimeTypes.load(types, List.of());

        // the 016 beans found by a component scan, plus the two the program's configuration declares
        context = new AnnotationConfigApplicationContext();
        // These packages hold the detectors, the builder and the services they use. refresh is
        // called only after both extra beans are registered, and the beans are fetched after it.
        context.scan("co.melnoria.components.env", "co.melnoria.plantview.local.components.io.service",
                "co.melnoria.plantview.local.components.io.update", "co.melnoria.plantview.local.components.io.truview",
                "co.melnoria.plantview.local.components.io.mimetype.detector",
                "co.melnoria.plantview.local.components.io.mimetype.factory");
        context.registerBean(CPanoFaceMapService.class, () -> {
            CPanoFaceMapService faceMapService = new CPanoFaceMapService(); // suffixes _f _r _b _l _u _d
            // Each face gets an underscore and the lower-case first letter of its name, so FRONT
            // gives _f and DOWN gives _d. The six letters differ, so each suffix names exactly one
            // face.
            faceMapService.addFaceMap(new CPanoFaceMap(Arrays.stream(CFace.values())
                    .map(f -> new CPanoFace(f.name(), "_" + f.name().toLowerCase().charAt(0))).collect(Collectors.toSet())));
            return faceMapService;
        });
        context.registerBean(ChecksumReader.class, ChecksumCRC32Reader::new);
        context.refresh();
        detectors = context.getBean(DetectorRegistry.class);
        builder = context.getBean(BucketElementBuilder.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    /**
     * Asserts detection first, then builds the element in bucket p1 rooted at the temporary
     * folder. The element id hash must be the bare file or folder name.
     */
    private BucketElement detectAndBuild(Path path, MimeTypes expected) {
        assertEquals(Optional.of(expected), detectors.detect(path));
        BucketElement element = builder.buildBucketElement(builder.buildBucket("p1", bucket), path, expected, true);
        assertEquals(expected.mimeType(), element.getMimeType());
        assertEquals(path.getFileName().toString(), element.getId().getHash());
        return element;
    }

    /**
     * Scan dates are expected in the JVM's default zone, so the assertions that use this helper
     * hold on a machine set to any zone.
     */
    private static Date local(int year, int month, int day, int hour, int minute, int second) {
        return Date.from(LocalDateTime.of(year, month, day, hour, minute, second).atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void jpegWithExif() throws IOException {
        Path photo = TestFiles.jpegWithExif(bucket.resolve("photo.jpg"), 40, 30);
        BucketElement element = detectAndBuild(photo, MimeTypes.JPEG);
        // The name drops the extension and ext keeps it as found; Report.PDF below likewise gives
        // ext PDF.
        assertEquals("photo", element.getName());
        assertEquals("jpg", element.getExt());
        assertEquals(40, element.getDimension().getWidth());
        assertEquals(30, element.getDimension().getHeight());
        assertEquals(Files.size(photo), element.getSize());
        assertEquals(6, element.getExif().getOrientation());
        assertEquals(Date.from(Instant.parse("2023-05-06T07:08:09Z")), element.getExif().getDate());
        Gps gps = element.getExif().getGps();
        assertEquals(45.5, gps.getLocation().getLat(), 1e-9);
        assertEquals(9.25, gps.getLocation().getLng(), 1e-9);
        assertEquals(120.5, gps.getLocation().getAlt(), 1e-9);
        assertEquals(Gps.NorthPole.M, gps.getDirectionRef());
        assertEquals(90.0, gps.getDirection(), 1e-9);
    }

    @Test
    void equirectangularPanoramaPngAndPdf() throws IOException {
        // A 128 by 64 image written as pano.jpg is expected as EPANO, while the 40 by 30 photo
        // above stays JPEG.
        BucketElement pano = detectAndBuild(TestFiles.image(bucket.resolve("pano.jpg"), 128, 64), MimeTypes.EPANO);
        assertEquals(128, pano.getDimension().getWidth());
        assertEquals(64, pano.getDimension().getHeight());
        assertEquals(32, pano.getCubic().getSize()); // nearest power of two of 128 / PI
        assertEquals(256, pano.getCubic().getTileSize());
        assertEquals(1, pano.getExif().getOrientation());
        BucketElement png = detectAndBuild(TestFiles.image(bucket.resolve("plan.png"), 30, 20), MimeTypes.PNG);
        assertEquals(30, png.getDimension().getWidth());
        assertEquals(20, png.getDimension().getHeight());
        // The upper-case extension is still detected as PDF.
        Path pdf = TestFiles.pdf(bucket.resolve("Report.PDF"));
        BucketElement document = detectAndBuild(pdf, MimeTypes.PDF);
        assertEquals("Report", document.getName());
        assertEquals("PDF", document.getExt());
        assertEquals(Files.size(pdf), document.getSize());
    }

    @Test
    void cubePanorama() throws IOException {
        for (String face : new String[] { "f", "r", "b", "l", "u", "d" }) {
            TestFiles.image(bucket.resolve("room_" + face + ".jpg"), 32, 32);
        }
        // room_u is detected as an asset of the cube panorama. The element itself is built from
        // room_f, and its name drops the _f suffix.
        assertEquals(Optional.of(MimeTypes.CPANO_ASSET), detectors.detect(bucket.resolve("room_u.jpg")));
        BucketElement element = detectAndBuild(bucket.resolve("room_f.jpg"), MimeTypes.CPANO);
        assertEquals("room", element.getName());
        assertEquals(32, element.getCubic().getSize());
        assertEquals("_f", element.getCubic().getFront());
        assertEquals("_d", element.getCubic().getDown());
        // The element size counts all six face files; they are written alike, so it is six times
        // the size of one face.
        assertEquals(6 * Files.size(bucket.resolve("room_f.jpg")), element.getSize());
    }

    @Test
    void truviewFolder() throws IOException {
        // The folder itself is detected, not a file inside it. Its name, space included, becomes
        // the element name, and TruView.xml becomes its target.
        Path folder = bucket.resolve("Station 1");
        TestFiles.text(folder.resolve("TruView.xml"), "<TruView/>");
        TestFiles.text(folder.resolve("CubeMapMeta.xml"), "<CubeMap><Uid>tv-0001</Uid>"
                + "<ScanMeta><scanDate>05/06/2023 07:08:09</scanDate></ScanMeta><CoordinateSystem>"
                + "<centerPointX>1.5</centerPointX><centerPointY>-2.5</centerPointY><centerPointZ>10</centerPointZ>"
                + "</CoordinateSystem></CubeMap>");
        // Markup.xml starts with a byte order mark and uses CRLF line ends. The scan keeps it
        // without the mark, with LF line ends and trimmed, as
        // TruviewMarkupService.readAndNormalize does.
        TestFiles.text(folder.resolve("Markup.xml"), "\uFEFF<Markups>\r\n<Markup id=\"1\"/>\r\n</Markups>\r\n");
        for (int face = 0; face < 6; face++) {
            // The faces are 8 by 8 pixels but named _512, and the scan, dimension and cube sizes
            // all read 512, so the size comes from the file names.
            TestFiles.image(folder.resolve("Img_" + face + "_512.JPG"), 8, 8);
        }
        BucketElement element = detectAndBuild(folder, MimeTypes.TRUVIEW);
        assertEquals("Station 1", element.getName());
        assertEquals("TruView.xml", element.getTarget());
        Scan scan = element.getTruview();
        assertEquals("tv-0001", scan.getUuid());
        assertEquals(local(2023, 5, 6, 7, 8, 9), scan.getScanDate());
        assertEquals(Coords.of(1.5, -2.5, 10.0), scan.getCoords());
        assertEquals("<Markups>\n<Markup id=\"1\"/>\n</Markups>", scan.getMarkupXml());
        assertTrue(scan.hasMarkup());
        assertEquals(512, scan.getCubicSize());
        assertEquals(512, element.getDimension().getWidth());
        assertEquals(512, element.getCubic().getSize());
    }

    @Test
    void pvzAndVpzScans() throws IOException {
        // The timestamp has the same digits as in ScanReaderTest. Here the builder's scan date is
        // expected in the default zone, with the last three digits as milliseconds.
        TestFiles.pvz(bucket.resolve("scan.pvz"), 1.5f, -2.25f, 3f, 20240102030405006L);
        TestFiles.image(bucket.resolve("scan.jpg"), 128, 64);
        // The JPEG next to scan.pvz is detected as its asset, and the element's 128 by 64
        // dimension matches that image.
        assertEquals(Optional.of(MimeTypes.PVZ_ASSET), detectors.detect(bucket.resolve("scan.jpg")));
        BucketElement pvz = detectAndBuild(bucket.resolve("scan.pvz"), MimeTypes.PVZ);
        assertEquals(Date.from(local(2024, 1, 2, 3, 4, 5).toInstant().plusMillis(6)), pvz.getTruview().getScanDate());
        assertEquals(Coords.of(1.5, -2.25, 3.0), pvz.getTruview().getCoords());
        assertEquals(128, pvz.getDimension().getWidth());
        assertEquals(64, pvz.getDimension().getHeight());
        // The VPZ scan date comes from the acquisitionStart field of its JSON and its coordinates
        // from the three doubles. Its cube size of 32 is the same one the 128-wide equirectangular
        // image gives.
        TestFiles.vpz(bucket.resolve("cloud.vpz"), "{\"acquisitionStart\":\"2024-01-02T03:04:05Z\"}",
                new double[] { 100.25, 200.5, -3.125 });
        TestFiles.image(bucket.resolve("cloud.jpg"), 128, 64);
        assertEquals(Optional.of(MimeTypes.VPZ_ASSET), detectors.detect(bucket.resolve("cloud.jpg")));
        BucketElement vpz = detectAndBuild(bucket.resolve("cloud.vpz"), MimeTypes.VPZ);
        assertEquals(Date.from(Instant.parse("2024-01-02T03:04:05Z")), vpz.getTruview().getScanDate());
        assertEquals(Coords.of(100.25, 200.5, -3.125), vpz.getTruview().getCoords());
        assertEquals(32, vpz.getCubic().getSize());
    }

    @Test
    void scalypsoScan() throws IOException {
        TestFiles.text(bucket.resolve("s01.scp"), "<?xml version=\"1.0\"?>\n<syoscplog version=\"1.0\">"
                + "<uuid>{5f0c1d2e-0000-4000-8000-000000000001}</uuid><scan_date>2023-05-06T07:08:09Z</scan_date>"
                + "<north_angle>12.5</north_angle><coords><x>1</x><y>2</y><z>3.5</z></coords></syoscplog>");
        TestFiles.image(bucket.resolve("s01.jpg"), 128, 64);
        TestFiles.text(bucket.resolve("s01.syo"), "syo");
        TestFiles.text(bucket.resolve("s01.syosd"), "syosd");
        TestFiles.text(bucket.resolve("plant.syoprj"), "<project><scan file=\"s01.syo\"/></project>");
        assertEquals(Optional.of(MimeTypes.SCALYPSO_ASSET), detectors.detect(bucket.resolve("s01.jpg")));
        BucketElement element = detectAndBuild(bucket.resolve("s01.scp"), MimeTypes.SCALYPSO);
        // The target joins the project file that lists s01.syo and the scan file name with an
        // asterisk.
        assertEquals("plant.syoprj*s01.syo", element.getTarget());
        Scan scan = element.getTruview();
        // The uuid loses its braces, and the north angle becomes the north direction.
        assertEquals("5f0c1d2e-0000-4000-8000-000000000001", scan.getUuid());
        assertEquals(local(2023, 5, 6, 7, 8, 9), scan.getScanDate());
        assertEquals(12.5, scan.getNorthDirection());
        assertEquals(Coords.of(1.0, 2.0, 3.5), scan.getCoords());
        assertEquals(128, element.getDimension().getWidth());
    }

    @Test
    void recapProject() throws IOException {
        TestFiles.rcp(bucket.resolve("site.rcp"), "<?xml version=\"1.0\"?><Autodesk><Nodes>"
                + "<VoxelTreeRunTime Id=\"{073d45f1-4793-489c-bb7b-236cdd06c091}\">"
                + "<Translation x=\"10.5\" y=\"-4\" z=\"1.25\"/><Rotation x=\"0\" y=\"0\" z=\"120\"/>"
                + "</VoxelTreeRunTime></Nodes></Autodesk>");
        Files.createDirectory(bucket.resolve("site Support"));
        TestFiles.image(bucket.resolve("site Support/site.jpg"), 128, 64);
        // The Support folder next to site.rcp is detected as a RECAP asset. The empty Photos
        // Support folder in unknownFileAndFolder, with no Photos.rcp beside it, is not.
        assertEquals(Optional.of(MimeTypes.RECAP_ASSET), detectors.detect(bucket.resolve("site Support")));
        BucketElement element = detectAndBuild(bucket.resolve("site.rcp"), MimeTypes.RECAP);
        Scan scan = element.getTruview();
        // The Id attribute loses its braces.
        assertEquals("073d45f1-4793-489c-bb7b-236cdd06c091", scan.getUuid());
        assertEquals(Coords.of(10.5, -4.0, 1.25), scan.getCoords());
        assertEquals(30.0, scan.getNorthDirection()); // ReCap rotation is zero to the west
        assertEquals(128, element.getDimension().getWidth());
        assertEquals(32, element.getCubic().getSize());
    }

    @Test
    void unknownFileAndFolder() throws IOException {
        // An unknown extension, an empty folder and a Support folder with nothing beside it each
        // give Optional.empty().
        assertEquals(Optional.empty(), detectors.detect(TestFiles.text(bucket.resolve("notes.xyz"), "?")));
        assertEquals(Optional.empty(), detectors.detect(Files.createDirectory(bucket.resolve("Empty"))));
        assertEquals(Optional.empty(), detectors.detect(Files.createDirectory(bucket.resolve("Photos Support"))));
    }

    @Test
    void checksumIsStableAndFollowsChanges() throws IOException {
        IOService ioService = context.getBean(IOService.class);
        Path file = TestFiles.text(bucket.resolve("data.txt"), "first content");
        // Reading twice without a change gives the same checksum, and rewriting the file with
        // other content changes it.
        String checksum = ioService.readChecksum(file);
        assertEquals(checksum, ioService.readChecksum(file));
        Files.writeString(file, "second content");
        assertNotEquals(checksum, ioService.readChecksum(file));
    }
}
