/*
 * Extracts orientation, capture date and GPS position from image metadata using the
 * metadata-extractor library. read first fills orientation and original date from the EXIF
 * directories, then GPS location, altitude and image direction. Any metadata, image-processing or
 * I/O error is logged as a warning and the Exif built so far is returned, so callers never get an
 * exception for those failures.
 */
package co.melnoria.plantview.local.components.io.metadata;

import co.melnoria.projects.domain.Exif;
import co.melnoria.projects.domain.Gps;
import co.melnoria.projects.domain.Location;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.lang.GeoLocation;
import com.drew.lang.Rational;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.GpsDirectory;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Date;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExifMetadataReader {
	
	protected static final Logger logger = LoggerFactory.getLogger(ExifMetadataReader.class);
	
	public static Exif read(Path elementPath) {
		
		Exif exif = new Exif();
		try {
			Metadata metadata = ImageMetadataReader.readMetadata(elementPath.toFile());
			// Order matters for partial results: a failure in readBase leaves GPS unread.
			readBase(exif, metadata);
			readGps(exif, metadata);
		} catch (MetadataException | ImageProcessingException | IOException e) {
			logger.warn("Error reading exif metadata '"	+ elementPath + "': " + e.getMessage());
		}
		
		return exif;
	}
	
	/**
	 * Orientation defaults to 1 when the IFD0 directory or its tag is missing, and the date stays
	 * null without DateTimeOriginal; both are always written to the Exif.
	 */
	protected static void readBase(Exif exif, Metadata metadata) throws MetadataException {
		Integer orientation = 1; // ORIENTATION_NORMAL;
		Date date = null;
		if (metadata.containsDirectoryOfType(ExifIFD0Directory.class)) {
			ExifIFD0Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
			if (directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
				orientation = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
			}
		}
		if (metadata.containsDirectoryOfType(ExifSubIFDDirectory.class)) {
			ExifSubIFDDirectory subIFDDirectory = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
			if (subIFDDirectory.containsTag(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL)) {
				// Original date of the photo/video
				date = subIFDDirectory.getDate(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL);
			}
		}
		exif.setOrientation(orientation);
		exif.setDate(date);
	}
	
	protected static void readGps(Exif exif, Metadata metadata) {
		Collection<GpsDirectory> gpsDirectories = metadata.getDirectoriesOfType(GpsDirectory.class);
		for (GpsDirectory gpsDirectory : gpsDirectories) {
			GeoLocation geoLocation = gpsDirectory.getGeoLocation();
			// Directories with no location or a location of 0,0 are skipped, so an image without
			// usable GPS ends with no Gps set.
			if (Objects.nonNull(geoLocation) && !geoLocation.isZero()) {
				Gps gps = new Gps();
				Rational direction = gpsDirectory.getRational(GpsDirectory.TAG_IMG_DIRECTION);
				if (Objects.nonNull(direction)) {
					String directionRef = gpsDirectory.getString(GpsDirectory.TAG_IMG_DIRECTION_REF);
					if (Objects.isNull(directionRef)) {
						// A direction without a reference is taken as true north.
						gps.setDirectionRef(Gps.NorthPole.T);
					} else {
						// The reference text must match a NorthPole constant name exactly.
						gps.setDirectionRef(Gps.NorthPole.valueOf(directionRef));
					}
					gps.setDirection(direction.doubleValue());
				}
				Location location = Location.of(geoLocation.getLatitude(), geoLocation.getLongitude(), null);
				Double altitude = null;
				Integer gpsAltRef = gpsDirectory.getInteger(GpsDirectory.TAG_ALTITUDE_REF);
				Rational gpsAlt = gpsDirectory.getRational(GpsDirectory.TAG_ALTITUDE);
				if (Objects.nonNull(gpsAlt)) {
					altitude = gpsAlt.doubleValue();
					// Altitude reference 1 means below sea level, so 120/1 with reference 1 yields
					// -120.0.
					if (Objects.nonNull(gpsAltRef) && (gpsAltRef == 1)) {
						altitude = -1 * gpsAlt.doubleValue();
					}
				} else {
					// Fallback when the altitude is stored as three rationals: they are combined
					// as degrees, minutes and seconds, negated for reference 1. Other lengths
					// leave the altitude null.
					Rational[] gpsAlts = gpsDirectory.getRationalArray(GpsDirectory.TAG_ALTITUDE);
					if (Objects.nonNull(gpsAlts) && (gpsAlts.length == 3)) {
						altitude = GeoLocation.degreesMinutesSecondsToDecimal(gpsAlts[0], gpsAlts[1], gpsAlts[2], (Objects.nonNull(gpsAltRef) && (gpsAltRef == 1)));
					}				
				}
				location.setAlt(altitude);
				gps.setLocation(location);
				exif.setGps(gps);
				// Only the first valid GPS directory is used
				break;
			}
		}
	}
	
	
	private ExifMetadataReader() {}

}
