/*
 * Reads the EXIF orientation tag of an image and falls back to 1 when the metadata, the IFD0
 * directory or the tag cannot be read.
 */
package co.melnoria.plantview.local.components.io.utils;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifDirectoryBase;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.io.IOException;
import java.nio.file.Path;

public class ExifOrientationReader {

	public static int readOrientation(Path imagePath) {
		// Returned unchanged for a file that cannot be read, has no IFD0 directory or lacks the
		// tag; runtime exceptions are not caught.
		int orientation = 1;
		try {
			
			Metadata metadata = ImageMetadataReader.readMetadata(imagePath.toFile());

			// Checked first because getFirstDirectoryOfType would otherwise yield no directory to
			// read.
			if (metadata.containsDirectoryOfType(ExifIFD0Directory.class)) {
				Directory directory = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
				// throws exception if not present:
				orientation = directory.getInt(ExifDirectoryBase.TAG_ORIENTATION);
			}

		} catch (MetadataException | ImageProcessingException | IOException e) {
			// do nothing
		}
		return orientation;
	}
}
