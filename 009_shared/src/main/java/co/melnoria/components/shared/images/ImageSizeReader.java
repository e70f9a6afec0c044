/*
 * Gets an image's width and height by asking the first ImageIO reader registered for the file's
 * suffix, instead of loading the image with ImageIO.read.
 */
package co.melnoria.components.shared.images;

import co.melnoria.components.shared.models.ImageSize;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

public class ImageSizeReader {

    public static final String JPG_EXT = "jpg";
    public static final String JPG_UPSIDE_DOWN_EXT = "jpg_up";

    public static ImageSize read(Path input) throws IOException {
        String fileName = input.getFileName().toString();
        // With no dot, lastIndexOf gives −1 and the whole file name becomes the suffix. Only the
        // comparison is case-insensitive; other suffixes are passed on unchanged.
        String suffix = fileName.substring(fileName.lastIndexOf('.') + 1);
        if (suffix.toLowerCase().equals(JPG_UPSIDE_DOWN_EXT)) {
            suffix = JPG_EXT;
        }
        // Only the first reader is tried. If there is none, an IOException is thrown below.
        Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(suffix);
        if (iter.hasNext()) {
            ImageReader reader = iter.next();
            try (FileImageInputStream imageStream = new FileImageInputStream(input.toFile())) {
                reader.setInput(imageStream);
                // The min index selects the first image in the file.
                int width = reader.getWidth(reader.getMinIndex());
                int height = reader.getHeight(reader.getMinIndex());
                return ImageSize.with(width, height);
            } finally {
                // The reader is disposed and the stream closed even when reading the size fails.
                reader.dispose();
            }
        }
        throw new IOException("Unable to get input image size for " + input);
    }

}
