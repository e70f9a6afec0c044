/*
 * Applies orientation codes 2 through 8 by drawing the source with an affine transform into a new
 * TYPE_INT_RGB image. The file and JavaFX overloads convert to a BufferedImage, call rotateImage,
 * and then write the result or convert it back. resolveAffineTransform builds the transform from
 * the original width and height. For codes 5–8 it swaps the ImageSize in place, so the caller's
 * object ends up holding the output dimensions.
 */
package co.melnoria.components.shared.images;

import co.melnoria.components.shared.models.ImageSize;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

public class ImageRotation {

    /**
     * For null or out-of-range orientations, this returns without reading the source or writing
     * destPath.
     */
    public static void rotate(Path origPath, Path destPath, ImageSize size, Integer orientation) throws IOException {
        if (notRotated(orientation)) return;
        BufferedImage origImage = ImageIO.read(origPath.toFile());
        BufferedImage destImage = rotateImage(origImage, size, orientation);
        ImageWriter.writeImage(destImage, destPath);
    }

    public static Image rotate(Image origFXImage, ImageSize size, Integer orientation) {
        // Unrotated orientations return the same Image instance.
        if (notRotated(orientation)) return origFXImage;
        BufferedImage origImage = SwingFXUtils.fromFXImage(origFXImage, null);
        BufferedImage destImage = rotateImage(origImage, size, orientation);
        return SwingFXUtils.toFXImage(destImage, null);
    }

    public static boolean notRotated(Integer orientation) {
        return !isRotated(orientation);
    }

    public static boolean isRotated(Integer orientation) {
        // Only values 2 through 8 count as rotated.
        return Optional.ofNullable(orientation)
                .map(o -> o != null && o > 1 && o < 9)
                .orElse(false);
    }

    public static boolean isReverseSides(Integer orientation) {
        // Codes 5–8 swap width and height.
        return isRotated(orientation) && orientation > 4;
    }

    protected static BufferedImage rotateImage(BufferedImage originalImage, ImageSize size, int orientation) {
        // The order matters here. The transform must be resolved first, because it reads the
        // original size and then flips it. The destination is then created with the flipped
        // dimensions.
        AffineTransform affineTransform = resolveAffineTransform(size, orientation);
        BufferedImage destinationImage = new BufferedImage(size.getIntWidth(), size.getIntHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = destinationImage.createGraphics();
        try {
            g2.drawImage(originalImage, affineTransform, null);
        } finally {
            g2.dispose();
        }
        return destinationImage;
    }

    private static AffineTransform resolveAffineTransform(ImageSize size, int orientation) {
        AffineTransform affineTransform = new AffineTransform();
        int width = size.getIntWidth();
        int height = size.getIntHeight();
        switch (orientation) {
            // Mirrors horizontally: x maps to width − x.
            case 2:
                affineTransform.scale(-1.0, 1.0);
                affineTransform.translate(-width, 0);
                break;
            case 3:
                // Rotates by 180 degrees: (x, y) maps to (width − x, height − y).
                affineTransform.translate(width, height);
                affineTransform.rotate(Math.PI);
                break;
            case 4:
                affineTransform.scale(1.0, -1.0);
                affineTransform.translate(0, -height);
                break;
            case 5:
                // Flips, then rotates by −90 degrees: (x, y) maps to (y, x), a transpose that
                // needs no translation.
                affineTransform.rotate(-Math.PI / 2);
                affineTransform.scale(-1.0, 1.0);
                break;
            case 6:
                // (x, y) maps to (height − y, x).
                affineTransform.translate(height, 0);
                affineTransform.rotate(Math.PI / 2);
                break;
            case 7:
                // (x, y) maps to (height − y, width − x).
                affineTransform.scale(-1.0, 1.0);
                affineTransform.translate(-height, 0);
                affineTransform.translate(0, width);
                affineTransform.rotate(3 * Math.PI / 2);
                break;
            case 8:
                // (x, y) maps to (y, width − x).
                affineTransform.translate(0, width);
                affineTransform.rotate(3 * Math.PI / 2);
                break;
            default:
                break;
        }
        // The swap happens after the transform is built, because the cases above need the original
        // width and height.
        if (isReverseSides(orientation)) {
            size.flip();
        }
        return affineTransform;
    }

}
