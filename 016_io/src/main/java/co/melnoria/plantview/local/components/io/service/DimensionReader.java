/*
 * Reads an image's width and height using the first ImageIO reader registered for its file suffix.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.projects.domain.Dimension;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

public class DimensionReader {

    public DimensionReader() {}

    public Dimension dimension(Path image) throws IOException {
        String fileName = image.getFileName().toString();
        // With no dot, lastIndexOf gives -1 and the whole name becomes the suffix; "photo.PNG"
        // gives "PNG".
        String suffix = fileName.substring(fileName.lastIndexOf('.') + 1);

        // The "jpg_up" suffix, in any letter case, is read as a JPEG.
        if(suffix.toLowerCase().equals("jpg_up")) {
            suffix = "jpg";
        }

        Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(suffix);

        if(iter.hasNext()) {
            ImageReader reader = iter.next();

            try(
                FileImageInputStream imageStream = new FileImageInputStream(image.toFile())
            ) {
                reader.setInput(imageStream);

                // Dimensions come from the first image in the file, at the reader's minimum index.
                int width = reader.getWidth(reader.getMinIndex());
                int height = reader.getHeight(reader.getMinIndex());

                return Dimension.with(width, height);
            }finally {
                reader.dispose();
            }
        }

        // Reached only when no reader matches the suffix.
        throw new IOException("Unable to get input image size for " + image);
    }
}
