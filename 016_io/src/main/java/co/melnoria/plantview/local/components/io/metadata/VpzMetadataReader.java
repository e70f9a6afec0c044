/*
 * Turns the header of a VPZ scan into a Scan, and reads single values out of the header's JSON
 * metadata string. read opens the scan with try-with-resources and takes the acquisition start as
 * the scan date. It takes the header translation, rounded via PvzMetadataReader, as the
 * coordinates. Each JSON helper parses the string again and returns null or an empty Optional when
 * its field is missing or has the wrong type.
 */
package co.melnoria.plantview.local.components.io.metadata;

import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Scan;
import co.melnoria.vpz.spi.Header;
import co.melnoria.vpz.spi.VpzScan;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import java.util.Optional;

public class VpzMetadataReader {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  public static Scan read(Path vpzPath) {
    Scan scan = new Scan();

    try (VpzScan vpz = VpzScan.open(vpzPath)) {
      Header header = vpz.header();
      scan.setScanDate(readAcquisitionStart(header.metaJson));
      scan.setCoords(Coords.of(
          PvzMetadataReader.round(header.translation[0], PvzMetadataReader.DEFAULT_SCALE),
          PvzMetadataReader.round(header.translation[1], PvzMetadataReader.DEFAULT_SCALE),
          PvzMetadataReader.round(header.translation[2], PvzMetadataReader.DEFAULT_SCALE)
      ));
      // No north angle is taken from the header; it is fixed at 0.
      scan.setNorthDirection(0d);
    } catch (IOException ex) {
      throw new RuntimeException(
          "Error reading vpz metadata '" + vpzPath + "': " + ex.getMessage(), ex);
    } catch (Throwable ex) {
      throw new RuntimeException(
          "Unexpected error reading vpz metadata '" + vpzPath + "': " + ex.getMessage(), ex);
    }

    return scan;
  }

  static Date readAcquisitionStart(String metaJson) throws IOException {
    // path returns a missing node rather than null for an absent key, so the isTextual test covers
    // that case; text that is not an ISO-8601 instant makes Instant.parse throw.
    JsonNode acquisitionStart = MAPPER.readTree(metaJson).path("acquisitionStart");
    return acquisitionStart.isTextual() ? Date.from(Instant.parse(acquisitionStart.asText())) : null;
  }

  public static Optional<float[]> readElevationRange(String metaJson) throws IOException {
    JsonNode points = MAPPER.readTree(metaJson).path("points");
    JsonNode minimum = points.path("elevationMinimum");
    JsonNode maximum = points.path("elevationMaximum");
    // Both bounds must be JSON numbers; the array holds the minimum then the maximum, and their
    // order is not checked.
    if (minimum.isNumber() && maximum.isNumber()) {
      return Optional.of(new float[]{minimum.floatValue(), maximum.floatValue()});
    }
    return Optional.empty();
  }

  public static Optional<Integer> readColumns(String metaJson) throws IOException {
    JsonNode columns = MAPPER.readTree(metaJson).path("points").path("columns");
    // Only a positive value that fits in an int is accepted, so 0, -1, 12.0 or a string all give
    // empty.
    return (columns.isInt() && columns.intValue() > 0)
        ? Optional.of(columns.intValue())
        : Optional.empty();
  }

  private VpzMetadataReader() {
  }
}
