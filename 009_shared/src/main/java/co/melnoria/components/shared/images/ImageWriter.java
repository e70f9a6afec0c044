/*
 * Writes a BufferedImage to a file as JPEG, either with the default ImageIO encoder settings or
 * with an explicit compression quality. writeImage first flattens any image with an alpha channel
 * onto an opaque RGB copy. saveJpegWithQuality takes the first registered JPEG writer and
 * configures its compression before writing.
 */
package co.melnoria.components.shared.images;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class ImageWriter {

	public static void writeImage(BufferedImage image, Path imagePath)
			throws IOException {

		// Declared outside the try so the finally block can dispose of the graphics context; it
		// stays null on the path for images without alpha.
		Graphics2D g2 = null;
		try (OutputStream out = new BufferedOutputStream(
				Files.newOutputStream(imagePath));) {
			if (image.getColorModel().hasAlpha()) {
				// JPEG has no alpha channel: draw onto an opaque image first.
				BufferedImage newImage = new BufferedImage(image.getWidth(),
						image.getHeight(), BufferedImage.TYPE_INT_RGB);
				g2 = newImage.createGraphics();
				// Passing no observer makes the copy synchronous; translucent pixels are blended
				// over the new image's initial all-zero (black) pixels.
				g2.drawImage(image, 0, 0, null);
				ImageIO.write(newImage, "jpg", out);
			} else {
				ImageIO.write(image, "jpg", out);
			}
		} finally {
			if (g2 != null) {
				g2.dispose();
			}
		}

	}

	public static void saveJpegWithQuality(BufferedImage image, Path imagePath,
			float quality) throws IOException {
		Iterator<javax.imageio.ImageWriter> writers = ImageIO
				.getImageWritersByFormatName("jpg");
		if (!writers.hasNext()) {
			throw new IllegalStateException("Nessun writer JPEG disponibile");
		}
		javax.imageio.ImageWriter writer = writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// Explicit mode must be set first, because setCompressionQuality throws
		// IllegalStateException in any other mode.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// 1.0 = qualità massima, 0.0 = peggiore.
		param.setCompressionQuality(quality);

		// Resources close in reverse order, so the image stream is closed before the file stream
		// it writes into.
		try (FileOutputStream fos = new FileOutputStream(imagePath.toFile());
				ImageOutputStream ios = new MemoryCacheImageOutputStream(fos);) {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, null), param);
			// Pushes any cached bytes to the file before the try block closes the streams.
			ios.flush();
		} finally {
			// Releases the writer's resources even when writing fails; each call gets its own
			// writer from the iterator.
			writer.dispose();
		}
	}

}
