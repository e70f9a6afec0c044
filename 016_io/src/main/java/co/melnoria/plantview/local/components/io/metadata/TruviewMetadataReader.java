/*
 * Builds a Scan from a TruView cube map XML file together with files in its folder: the markup XML
 * stored beside it and the face map images whose names carry the cube resolution. read runs
 * readBase, readMarkup, readCoords and readCubicSize in that order, and rethrows every failure as
 * a RuntimeException naming the cube map path. readMarkup has to come after readBase, because it
 * looks the markup up by the uuid that readBase stored. Scan dates are clamped to a floor date
 * parsed once when the class loads.
 */
package co.melnoria.plantview.local.components.io.metadata;

import co.melnoria.components.xparser.XNode;
import co.melnoria.components.xparser.XPathParser;
import co.melnoria.plantview.local.components.io.truview.TruviewMarkupService;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Scan;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TruviewMetadataReader {

  private static final Logger logger = LoggerFactory.getLogger(TruviewMetadataReader.class);

  /**
   * No time zone is given, so dates are read in the JVM default zone.
   */
  private static final FastDateFormat TRUVIEW_DATE_FORMAT =
      FastDateFormat.getInstance("MM/dd/yyyy HH:mm:ss");

  private static final String TRUVIEW_NULL_DATE_DEFAULT = "01/01/1970 00:00:00";

  /**
   * Floor date text from the system property viinplan.truview.scan_date, falling back to
   * TRUVIEW_NULL_DATE_DEFAULT, which uses the same MM/dd/yyyy pattern.
   */
  private static final String TRUVIEW_NULL_DATE =
      System.getProperty("viinplan.truview.scan_date", TRUVIEW_NULL_DATE_DEFAULT);
  private static final Date TRUVIEW_NULL_SCANDATE;

  static {
    Date tempDate = null;
    try {
      // If the property holds text in another pattern, the catch builds midnight on 1 January 1970
      // from a Calendar instead.
      tempDate = TRUVIEW_DATE_FORMAT.parse(TRUVIEW_NULL_DATE);
    } catch (ParseException x) {
      // unable to parse default null date
      //  => create null date from constants: 1970-01-01T00:00:00Z
      Calendar calendar = Calendar.getInstance();
      calendar.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      tempDate = calendar.getTime();
    }
    TRUVIEW_NULL_SCANDATE = tempDate;
  }

  public static Scan read(TruviewMarkupService truviewMarkupService, Path cubeMapPath) {
    Scan scan = new Scan();

    try (BufferedReader metaReader = Files.newBufferedReader(cubeMapPath)) {
      XPathParser xPathParser = new XPathParser(metaReader);

      // Order matters: readBase sets the uuid that readMarkup passes to the markup service.
      readBase(scan, xPathParser, cubeMapPath);
      readMarkup(scan, truviewMarkupService, cubeMapPath);
      readCoords(scan, xPathParser);
      // Lists the folder rather than reading the XML, so a folder that cannot be read shows up
      // here as an IOException.
      readCubicSize(scan, cubeMapPath);

    } catch (NumberFormatException | IOException ex) {
      // An IOException can also come from the markup service or from the directory listing, not
      // only from opening the file.
      throw new RuntimeException(
          "Error reading truview metadata '" + cubeMapPath + "': " + ex.getMessage(), ex);
    } catch (Throwable ex) {
      throw new RuntimeException(
          "Unexpected error reading truview metadata '" + cubeMapPath + "': " + ex.getMessage(),
          ex);
    }

    return scan;
  }

  private static void readBase(Scan scan, XPathParser xPathParser, Path cubeMapPath) {
    // uuid
    scan.setUuid(xPathParser.evalString("/CubeMap/Uid"));

    // scan date
    String scanDateString = xPathParser.evalString("/CubeMap/ScanMeta/scanDate");
    Date scanDate = null;
    try {
      // Text that cannot be parsed is logged and replaced by the floor, and any earlier date is
      // raised to the floor below.
      scanDate = TRUVIEW_DATE_FORMAT.parse(scanDateString);
    } catch (ParseException x) {
      logger.warn("Error reading truview scan date '" + cubeMapPath + "': " + x.getMessage());
      // default null date: 1970-01-01T00:00:00Z
      scanDate = TRUVIEW_NULL_SCANDATE;
    }
    // If scanDate is before the null date, just set it to NULL DATE
    if (scanDate.before(TRUVIEW_NULL_SCANDATE)) scanDate = TRUVIEW_NULL_SCANDATE;
    scan.setScanDate(scanDate);
  }

  private static void readMarkup(
      Scan scan, TruviewMarkupService truviewMarkupService, Path cubeMapPath) throws IOException {
    // read and normalize the markup xml found in the scan folder
    scan.setMarkupXml(truviewMarkupService
        .readAndNormalize(scan.getUuid(), new Path[]{cubeMapPath.getParent()})
        .getMarkupXmlBuffer());
    // The checksum is requested by uuid, after the markup has been read and normalized.
    scan.setMarkupChecksum(truviewMarkupService.checksumMarkupXml(scan.getUuid()));
  }

  private static void readCubicSize(Scan truview, Path cubeMapPath) throws IOException {
    // Stays 0 when no matching image yields an integer, and 0 is then stored as the cubic size.
    Integer cubicSize = 0;

    Path folder = cubeMapPath.getParent();
    // face map images are named img_0*.jpg, the resolution follows the last '_'
    try (DirectoryStream<Path> facemaps = Files.newDirectoryStream(folder, p -> {
      if (Files.isDirectory(p)) return false;
      // The name is lowercased only for this test, so upper-case names such as IMG_0 files with a
      // .JPG ending match as well.
      String fileName = p.getFileName().toString().toLowerCase();
      if (fileName.endsWith(".jpg")
          && fileName.startsWith("img_0")) return true;

      return false;
    })) {
      for (Path entry : facemaps) {
        String filename = FilenameUtils.getName(entry);
        // Takes everything after the last underscore of the name that FilenameUtils.getName
        // returns; a name with no underscore yields the whole name, because lastIndexOf gives -1
        // and the start index becomes 0.
        String resString = filename.substring(filename.lastIndexOf("_") + 1, filename.length());

        // convert string to int
        try {
          // A tail that is not an integer is skipped, and the largest value over all images wins,
          // so 512 and 1024 give 1024.
          int res = Integer.parseInt(resString);
          if (res > cubicSize) cubicSize = res;
        } catch (NumberFormatException ignored) {
        }
      }
    }

    if (Objects.nonNull(cubicSize)) truview.setCubicSize(cubicSize);
    else throw new RuntimeException("Unable to find truview cubic size");
  }

  /**
   * centerPointX, centerPointY and centerPointZ under CoordinateSystem fill x, y and z, and other
   * children are ignored. A non-numeric body throws NumberFormatException, which read reports as a
   * read error.
   */
  private static void readCoords(Scan scan, XPathParser xPathParser) throws NumberFormatException {
    Coords coords = new Coords();

    XNode xCoords = xPathParser.evalNode("/CubeMap/CoordinateSystem");
    if (Objects.nonNull(xCoords)) {
      List<XNode> xyz = xCoords.getChildren();
      if (!xyz.isEmpty()) {
        for (XNode xNode : xyz) {
          String value = xNode.getStringBody();
          if (value != null && !value.isEmpty())
            switch (xNode.getName()) {
              case "centerPointX":
                coords.setX(Double.parseDouble(value));
                break;
              case "centerPointY":
                coords.setY(Double.parseDouble(value));
                break;
              case "centerPointZ":
                coords.setZ(Double.parseDouble(value));
                break;
            }
        }
      }
    }

    scan.setCoords(coords);
  }

  // private constructor
  private TruviewMetadataReader() {}
}
