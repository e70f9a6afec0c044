package co.melnoria.components.shared;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Stateless holder of static helpers and nested helper classes; it is never instantiated.
 */
public final class Utils {

  private Utils() {}

  /** GPS Time. */
  public static class GpsTime {
    /** Days between Java's epoch (1970-01-01) and the GPS epoch (1980-01-06). */
    public static final long GPS_DAYS_SINCE_JAVA_EPOCH = 3657L;

    /**
     * Seconds since Java's epoch as <code>GpsTime.GPS_DAYS_SINCE_JAVA_EPOCH</code> converted to
     * seconds.
     */
    public static final long GPS_UTC_EPOCH_OFFSET_SECONDS =
        TimeUnit.DAYS.toSeconds(GPS_DAYS_SINCE_JAVA_EPOCH);

    /** <code>GPS_DAYS_SINCE_JAVA_EPOCH</code> converted to milliseconds. */
    public static final long GPS_UTC_EPOCH_OFFSET_MILLIS =
        TimeUnit.SECONDS.toMillis(GPS_UTC_EPOCH_OFFSET_SECONDS);

    /**
     * Earliest leap date. Instants before it get no leap correction.
     */
    private static final long LEAP_SECOND_DATE_1981 =
        ZonedDateTime.of(1981, 7, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli();

    private static final long LEAP_SECOND_DATE_2012 =
        ZonedDateTime.of(2012, 7, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli();

    private static final long LEAP_SECOND_DATE_2015 =
        ZonedDateTime.of(2015, 7, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli();

    private static final long LEAP_SECOND_DATE_2017 =
        ZonedDateTime.of(2017, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli();

    /**
     * Leap dates from 1981 through 2009, 15 entries. Before 2012, each entry at or before the
     * instant adds one second, so any instant in 2010 or 2011 counts 15.
     */
    private static final long[] LEAP_SECOND_DATES_1981_TO_2009 = {
      utcMillis(1981, 7), utcMillis(1982, 7), utcMillis(1983, 7), utcMillis(1985, 7),
      utcMillis(1988, 1), utcMillis(1990, 1), utcMillis(1991, 1), utcMillis(1992, 7),
      utcMillis(1993, 7), utcMillis(1994, 7), utcMillis(1996, 1), utcMillis(1997, 7),
      utcMillis(1999, 1), utcMillis(2006, 1), utcMillis(2009, 1)
    };

    /**
     * Midnight UTC on the first day of the given month, in milliseconds since Java's epoch.
     */
    private static long utcMillis(final int year, final int month) {
      return ZonedDateTime.of(year, month, 1, 0, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /**
     * GPS seconds to Java epoch, corrected by leap seconds.
     *
     * <p>Non-positive input yields 0.
     *
     * @param gpsSeconds the GPS seconds
     * @return the UTC milliseconds
     */
    public static final long getMillisSinceJavaEpoch(final double gpsSeconds) {
      // Zero and negative seconds return Java's epoch itself, not the GPS epoch.
      if (0 >= gpsSeconds) {
        return 0L;
      }

      // The cast truncates below a millisecond: 1.2345 s becomes 1234 ms.
      long millisSinceJavaEpoch = getMillisSinceJavaEpoch((long) (gpsSeconds * 1000));

      // The leap count is looked up on the shifted instant before any correction is subtracted.
      long leapMillis = resolveLeaps(millisSinceJavaEpoch);

      return millisSinceJavaEpoch - leapMillis;
    }

    /**
     * Millis since Java Epoch.
     *
     * <p>Shifts GPS milliseconds by the epoch offset; leap seconds are not applied here.
     *
     * @param gpsMillis the function input
     * @return the milliseconds since Java's epoch
     */
    private static final long getMillisSinceJavaEpoch(final long gpsMillis) {
      // MILLISECONDS.toMillis returns its input unchanged, so this only adds the offset. GPS 0 ms
      // maps to 3657 * 86400 * 1000 = 315964800000 ms.
      return TimeUnit.MILLISECONDS.toMillis(gpsMillis + GPS_UTC_EPOCH_OFFSET_MILLIS);
    }

    /**
     * Resolves the leap second offset for the given instant.
     *
     * @param millisSinceJavaEpoch the number of milliseconds elapsed since Java's epoch
     * @return the corresponding leaps in milliseconds
     */
    private static long resolveLeaps(final long millisSinceJavaEpoch) {
      long leapSeconds = 0L;

      // Bounds are checked newest first, so the first match wins. A later leap date must be tested
      // above this branch with the next higher count.
      if (LEAP_SECOND_DATE_2017 <= millisSinceJavaEpoch) {
        leapSeconds = 18L;
      } else if (LEAP_SECOND_DATE_2015 <= millisSinceJavaEpoch) {
        leapSeconds = 17L;
      } else if (LEAP_SECOND_DATE_2012 <= millisSinceJavaEpoch) {
        leapSeconds = 16L;
      } else if (LEAP_SECOND_DATE_1981 <= millisSinceJavaEpoch) {
        for (final long leapDate : LEAP_SECOND_DATES_1981_TO_2009) {
          if (leapDate <= millisSinceJavaEpoch) {
            leapSeconds++;
          }
        }
      }

      // Converted to milliseconds to match the unit the caller subtracts from.
      return leapSeconds * 1000L;
    }
  }

  /**
   * File name.
   *
   * @see #INVALID_CHARS
   */
  public static class FileName {
    /** Unsupported filename characters. */
    public static final char[] INVALID_CHARS = new char[] {
      '\\', '/', ':', '*', '?', '"', '<', '>', '|', '[', ']', '\'', ';', '=', ','
    };

    /** Substitution character. */
    private static final char SANITIZED_CHAR = '_';

    /**
     * @param filename the desired result
     * @return the sanitized string
     */
    public static String sanitize(final String filename) {
      // Uses '_' as the substitute: "a:b/c" becomes "a_b_c".
      return sanitize(filename, SANITIZED_CHAR);
    }

    /**
     * @param filename the desired result
     * @param substitute the replacement character
     * @return the sanitized string
     */
    public static String sanitize(String filename, final char substitute) {
      // Each listed character is replaced everywhere. The indexOf test skips building a new string
      // when the character is absent. An empty name comes back empty, and a null name throws
      // NullPointerException.
      for (int i = 0; i < INVALID_CHARS.length; i++) {
        if (-1 != filename.indexOf(INVALID_CHARS[i])) {
          filename = filename.replace(INVALID_CHARS[i], substitute);
        }
      }

      return filename;
    }
  }

  /**
   * @param outputDir the desired path to ensure
   */
  public static void ensureOutputPath(final Path outputDir) {
    // An existing directory is left alone. A missing one is created along with its parents. A path
    // that exists but is not a directory, such as a regular file, ends in UncheckedIOException.
    if (!Files.isDirectory(outputDir)) {
      try {
        if (Files.notExists(outputDir)) {
          Files.createDirectories(outputDir);
        } else {
          throw new IOException("invalid output directory '" + absolutePath(outputDir) + "'");
        }
      } catch (final IOException cause) {
        throw new UncheckedIOException(cause);
      }
    }
  }

  /**
   * @param path the path to map to a pathname string
   * @return the resulting pathname string
   */
  public static String absolutePath(final Path path) {
    return path.toAbsolutePath().toString();
  }

  /**
   * @param pctOf the one hundred percent reference value
   * @param count the percentage relative part
   * @return a format string representing a percentage value
   */
  public static String percentage(final int pctOf, final int count) {
    // Float division keeps the fraction before rounding: 1 of 3 gives 33.33, formatted as " 33".
    // The result is padded to width 3. With pctOf 0, the quotient is infinite or NaN before
    // rounding.
    return String.format("%3d", Math.round(((float) count / pctOf) * 100f));
  }

  /**
   * Char sequence.
   *
   * @param length the number of characters to fill
   * @param character the character to fill
   * @return a string of equal characters
   */
  public static String buildString(final int length, final char character) {
    // A length of zero yields an empty string. A negative length throws
    // NegativeArraySizeException.
    final char[] patternArray = new char[length];
    Arrays.fill(patternArray, character);
    return new String(patternArray);
  }

  /**
   * @param version the main title and its version
   * @param rule the formatting line
   */
  public static void printVersion(final String version, final String rule) {
    System.out.println(version);
    System.out.println(rule);
  }
}
