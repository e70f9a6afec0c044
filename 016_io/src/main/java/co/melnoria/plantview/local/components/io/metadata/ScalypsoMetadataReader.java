/*
 * Reads scan metadata from a Scalypso XML log into a Scan, and separately reads its original scan
 * name and its vertical offset range. Each public entry point opens the file itself and builds a
 * fresh XPathParser over it, so every call parses the file again. read fills the Scan in two
 * steps, readBase then readCoords, and rethrows any failure as a RuntimeException naming the path.
 * Scan dates are clamped to a floor date that the static initializer computes once.
 */
package co.melnoria.plantview.local.components.io.metadata;

import co.melnoria.components.env.Environment;
import co.melnoria.components.xparser.XNode;
import co.melnoria.components.xparser.XPathParser;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Scan;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScalypsoMetadataReader {
  private static final Logger logger = LoggerFactory.getLogger(ScalypsoMetadataReader.class);

  /**
   * Parses timestamps in UTC, with T and Z matched as literal characters.
   */
  private static final FastDateFormat DATE_FORMAT =
      FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC"));

  private static final String NULL_DATE_DEFAULT = "1970-01-01'T'00:00:00'Z'";

  /**
   * Floor date text, looked up from the environment under viinplan.scalypso.scan_date with
   * NULL_DATE_DEFAULT as the fallback.
   */
  private static final String NULL_DATE =
      Environment.getProperty("viinplan.scalypso.scan_date", NULL_DATE_DEFAULT);
  private static final Date NULL_SCANDATE;

  static {
    Date tempDate = null;
    try {
      // When the text does not match DATE_FORMAT, the catch builds the floor from a Calendar
      // instead, and that Calendar uses the JVM default time zone rather than UTC.
      tempDate = DATE_FORMAT.parse(NULL_DATE);
    } catch (ParseException x) {
      // unable to parse default null date
      //  => create null date from constants: 1970-01-01T00:00:00Z
      Calendar calendar = Calendar.getInstance();
      calendar.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
      calendar.set(Calendar.MILLISECOND, 0);
      tempDate = calendar.getTime();
    }
    NULL_SCANDATE = tempDate;
  }

  public static Scan read(Path scpPath) {
    Scan scan = new Scan();

    // Try-with-resources closes the reader before the Scan is returned, and also when parsing
    // fails.
    try (BufferedReader metaReader = Files.newBufferedReader(scpPath)) {
      XPathParser xPathParser = new XPathParser(metaReader);

      readBase(scan, xPathParser, scpPath);
      readCoords(scan, xPathParser);

    } catch (NumberFormatException | IOException ex) {
      // NumberFormatException comes from readCoords; every other Throwable, including runtime
      // errors from the parser, gets the 'Unexpected' message.
      throw new RuntimeException(
          "Error reading scalypso metadata '" + scpPath + "': " + ex.getMessage(), ex);
    } catch (Throwable ex) {
      throw new RuntimeException(
          "Unexpected error reading scalypso metadata '" + scpPath + "': " + ex.getMessage(), ex);
    }

    return scan;
  }

  private static void readBase(Scan scan, XPathParser xPathParser, Path scpPath) {
    // uuid (stored with enclosing braces, which are stripped)
    String uuid = xPathParser.evalString("/syoscplog/uuid");
    // Drops the first and last characters, so '{ab12}' becomes 'ab12'; an empty or one-character
    // value makes substring throw, which read reports as an unexpected error.
    if (Objects.nonNull(uuid)) scan.setUuid(uuid.substring(1, uuid.length() - 1));

    // scan date (optional)
    String scanDateString = xPathParser.evalString("/syoscplog/scan_date");
    Date scanDate = null;
    try {
      // Text that fails to parse is logged and replaced by the floor date.
      scanDate = DATE_FORMAT.parse(scanDateString);
    } catch (ParseException x) {
      logger.warn("Error reading scalypso scan date '" + scpPath + "': " + x.getMessage());
      // default null date: 1970-01-01T00:00:00Z
      scanDate = NULL_SCANDATE;
    }
    // If scanDate is before the null date, just set it to NULL DATE
    if (scanDate.before(NULL_SCANDATE)) scanDate = NULL_SCANDATE;
    // Any date earlier than NULL_SCANDATE has just been raised to it, so no stored date lies
    // before the floor.
    scan.setScanDate(scanDate);

    // North direction
    String northAngle = xPathParser.evalString("/syoscplog/north_angle");
    Double northDirection = null;

    // A missing, blank or non-numeric angle leaves northDirection null, and only the non-numeric
    // case is logged.
    if (Objects.nonNull(northAngle) && !northAngle.trim().isEmpty()) {
      try {
        northDirection = Double.parseDouble(northAngle);
      } catch (NumberFormatException x) {
        logger.warn("Error reading scalypso scan date '" + scpPath + "': " + x.getMessage());
        // might be null
      }
    }
    scan.setNorthDirection(northDirection);
  }

  /**
   * Reads the x, y and z children of the coords node; other children and empty bodies are ignored,
   * and a missing node yields a Coords on which no setter was called.
   */
  private static void readCoords(Scan scan, XPathParser xPathParser) throws NumberFormatException {
    Coords coords = new Coords();

    XNode xCoords = xPathParser.evalNode("/syoscplog/coords");
    if (Objects.nonNull(xCoords)) {
      List<XNode> xyz = xCoords.getChildren();
      if (!xyz.isEmpty()) {
        for (XNode xNode : xyz) {
          String value = xNode.getStringBody();
          if (value != null && !value.isEmpty())
            switch (xNode.getName()) {
              case "x":
                // A non-numeric body throws NumberFormatException out of this method and aborts
                // read.
                coords.setX(Double.parseDouble(value));
                break;
              case "y":
                coords.setY(Double.parseDouble(value));
                break;
              case "z":
                coords.setZ(Double.parseDouble(value));
                break;
            }
        }
      }
    }

    scan.setCoords(coords);
  }

  public static String readName(Path scpPath) {
    String name = null;

    try (BufferedReader metaReader = Files.newBufferedReader(scpPath)) {
      XPathParser xPathParser = new XPathParser(metaReader);

      // Delegates to the private overload; any failure, including opening the file, becomes a
      // RuntimeException naming the path.
      name = readName(xPathParser);

    } catch (Throwable ex) {
      throw new RuntimeException(
          "Unexpected error reading scalypso original scan name '" + scpPath + "': " + ex.getMessage(), ex);
    }

    return name;
  }

  private static String readName(XPathParser xPathParser) {
    return xPathParser.evalString("/syoscplog/original_scanname");
  }

  // Vertical offset range (vstart - vend)
  public static class ScalypsoVOffset {
    /**
     * Start and end of the vertical range as read from vstart and vend; nothing checks their
     * order.
     */
    private double vstart;
    private double vend;

    public double getVstart() {
      return vstart;
    }

    public double getVend() {
      return vend;
    }

    public ScalypsoVOffset(double vstart, double vend) {
      this.vstart = vstart;
      this.vend = vend;
    }

    public static ScalypsoVOffset of(double vstart, double vend) {
      return new ScalypsoVOffset(vstart, vend);
    }
  }

  public static ScalypsoVOffset readVOffset(Path scpPath) {
    ScalypsoVOffset offset = null;

    try (BufferedReader metaReader = Files.newBufferedReader(scpPath)) {
      XPathParser xPathParser = new XPathParser(metaReader);

      offset = readVOffset(xPathParser);

    } catch (Throwable ex) {
      throw new RuntimeException(
          "Unexpected error reading scalypso vstart - vend '" + scpPath + "': " + ex.getMessage(),
          ex);
    }

    return offset;
  }

  private static ScalypsoVOffset readVOffset(XPathParser xPathParser) {
    double vstart = xPathParser.evalDouble("/syoscplog/vstart");
    double vend = xPathParser.evalDouble("/syoscplog/vend");

    // If either value is NaN the pair is rejected, and readVOffset(Path) wraps this exception
    // again, so its message nests both values.
    if (!Double.isNaN(vstart) && !Double.isNaN(vend)) return ScalypsoVOffset.of(vstart, vend);
    else throw new RuntimeException("vstart=" + vstart + ", vend=" + vend);
  }

  // private constructor
  private ScalypsoMetadataReader() {}
}
