/*
 * Reads scan metadata from a PVZ file through the e57 SPI header reader. read opens a read-only
 * channel, takes the scan date and translation from the header, rounds the coordinates and sets
 * the north direction to zero. readImagePixelOffset opens its own channel for a single header
 * query. Errors are rethrown as RuntimeException naming the file.
 */
package co.melnoria.plantview.local.components.io.metadata;

import co.melnoria.components.env.Environment;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.e57.spi.Header;
import co.melnoria.e57.spi.Spi;
import co.melnoria.projects.domain.Coords;
import co.melnoria.projects.domain.Scan;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class PvzMetadataReader {
	
	/**
	 * Number of decimals kept when rounding the scan coordinates.
	 */
	public static final int DEFAULT_SCALE = Environment.getInteger("viinplan.pvz.metadata.scale", 6);
	
	public static Scan read(Path pvzPath) {
		Scan scan = new Scan();
		try (SeekableByteChannel channel = Files.newByteChannel(pvzPath, StandardOpenOption.READ)) {
			Header header = Spi.read(channel);
			scan.setScanDate(header.getScanDate());
			scan.setCoords(Coords.of(
					round(header.getTranslation().getX(), DEFAULT_SCALE), 
					round(header.getTranslation().getY(), DEFAULT_SCALE), 
					round(header.getTranslation().getZ(), DEFAULT_SCALE)
					));
			// PVZ headers here carry no orientation, so north is fixed at 0.
			scan.setNorthDirection(0d);
		} catch (IOException e) {
			throw new RuntimeException("Error reading pvz metadata '" 
					+ pvzPath + "': " + e.getMessage(), e);
		} catch (Throwable e) {
			throw new RuntimeException("Unexpected error reading pvz metadata '" 
					+ pvzPath + "': " + e.getMessage(), e);
		}
		return scan;
	}

	/**
	 * The float is widened to double first, so 0.1f is seen as 0.10000000149011612 and rounds back
	 * to 0.1 at scale 6.
	 */
	static double round(float value, int scale) {
		return Double.valueOf(BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString());
	}
	
	/**
	 * HALF_UP on the decimal text form: 12.3456785 at scale 6 gives 12.345679.
	 */
	static double round(double value, int scale) {
	    return Double.valueOf(BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString());
	}
	
	
	public static int readImagePixelOffset(Path pvzPath) {
		try (SeekableByteChannel channel = Files.newByteChannel(pvzPath, StandardOpenOption.READ)) {
			return Spi.readImagePixelOffset(channel);
		} catch (Throwable e) {
			throw new RuntimeException("Unexpected error reading pvz image pixel offset '" 
					+ pvzPath + "': " + ThrowableUtils.resolveCauseMessage(e), e);
		}
	}
	
	
	
	private PvzMetadataReader() {}

}
