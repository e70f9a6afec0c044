/*
 * Shared base for thumbnail builders. buildThumb runs the subclass's doBuildInternal and then
 * records the resulting Thumb in the context, so every built thumb ends up in the context's map.
 * Subclasses build their output from the protected helpers here: reading or scaling a source file
 * with JavaFX (with rotation by orientation) or with AWT, cropping, and writing the result under
 * the thumbs directory. Each Path overload opens and closes its own stream and hands the work to a
 * stream or BufferedImage overload.
 */
package co.melnoria.components.thumbler.thumbs;

import co.melnoria.components.shared.images.ImageRotation;
import co.melnoria.components.shared.images.ImageWriter;
import co.melnoria.components.shared.models.ImageSize;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import javax.imageio.ImageIO;

public abstract class AbstractThumbler implements Thumbler {

    @Override
    public Thumb buildThumb(ThumbsContext context) throws IOException {
        // A thumb is registered only after a successful build, so an IOException from the subclass
        // leaves the context untouched.
        Thumb thumb = doBuildInternal(context);
        context.addThumb(thumb);
        return thumb;
    }
    protected abstract Thumb doBuildInternal(ThumbsContext context) throws IOException;

    protected Image read(Path imagePath) throws IOException {
        try (InputStream inputStream = Files.newInputStream(imagePath)) {
            return new Image(inputStream);
        }
    }

    protected Image scale(Path imagePath, int width, int height, boolean ratio, Integer orientation) throws IOException {
        try (InputStream inputStream = new BufferedInputStream(Files.newInputStream(imagePath))) {
            return scale(inputStream, width, height, ratio, orientation);
        }
    }

    protected Image scale(InputStream inputStream, int width, int height, boolean ratio, Integer orientation) throws IOException {
        // JavaFX loads the stream already resized to width by height and smooths the resample. It
        // keeps the aspect ratio only when ratio is true. The result is then rotated according to
        // the orientation value, with the requested size passed along.
        Image image = new Image(inputStream, width, height, ratio, true);
        return ImageRotation.rotate(image, ImageSize.with(width, height), orientation);
    }

    protected BufferedImage scaleAreaAvg(Path imagePath, int targetWidth, int targetHeight) throws IOException {
        try (InputStream inputStream = new BufferedInputStream(Files.newInputStream(imagePath))) {
            return scaleAreaAvg(inputStream, targetWidth, targetHeight);
        }
    }

    private BufferedImage scaleAreaAvg(InputStream inputStream, int targetWidth, int targetHeight) throws IOException {
        return scaleAreaAvg(ImageIO.read(inputStream), targetWidth, targetHeight);
    }

    protected BufferedImage scaleAreaAvg(BufferedImage image, int targetWidth, int targetHeight) throws IOException {
        // Area averaging yields a plain AWT Image, so it is drawn into a BufferedImage before
        // being returned.
        return toBufferedImage(image.getScaledInstance(targetWidth, targetHeight, java.awt.Image.SCALE_AREA_AVERAGING));
    }

    protected BufferedImage scaleMultiStep(Path imagePath, int targetWidth, int targetHeight) throws IOException {
        try (BufferedInputStream inputStream = new BufferedInputStream(Files.newInputStream(imagePath))) {
            return scaleMultiStep(inputStream, targetWidth, targetHeight);
        }
    }

    private BufferedImage scaleMultiStep(BufferedInputStream inputStream, int targetWidth, int targetHeight) throws IOException {
        return scaleMultiStep(ImageIO.read(inputStream), targetWidth, targetHeight);
    }

    private BufferedImage scaleMultiStep(BufferedImage image, int targetWidth, int targetHeight) {
        // Opaque sources get an RGB buffer, while anything with transparency keeps an alpha
        // channel through every pass.
        int type = image.getTransparency() == Transparency.OPAQUE
                ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
        BufferedImage ret = image;
        int w = image.getWidth();
        int h = image.getHeight();
        // Each pass halves whichever side is still above its target, clamps it at the target and
        // redraws bilinearly. For example, 4000x3000 to 500x500 gives 2000x1500, then 1000x750,
        // then 500x500. A side already at or below its target is never enlarged. Because the
        // do-while always runs at least once, a small source is still copied once.
        do {
            if (w > targetWidth) {
                w /= 2;
                if (w < targetWidth) {
                    w = targetWidth;
                }
            }

            if (h > targetHeight) {
                h /= 2;
                if (h < targetHeight) {
                    h = targetHeight;
                }
            }

            BufferedImage tmp = new BufferedImage(w, h, type);
            Graphics2D g2 = tmp.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(ret, 0, 0, w, h, null);
            g2.dispose();

            ret = tmp;
        } while (w > targetWidth || h > targetHeight);
        return ret;
    }

    protected BufferedImage toBufferedImage(java.awt.Image imgage) {
        // A BufferedImage is returned as is. Anything else is drawn onto a new RGB buffer, which
        // drops any alpha channel.
        if (imgage instanceof BufferedImage) {
            return (BufferedImage) imgage;
        }
        BufferedImage bimage = new BufferedImage(imgage.getWidth(null), imgage.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(imgage, 0, 0, null);
        bGr.dispose();
        imgage = null;
        return bimage;
    }

    protected WritableImage crop(Image image, int x, int y, int width, int height) {
        return new WritableImage(image.getPixelReader(), x, y, width, height);
    }
    
    protected BufferedImage crop(BufferedImage image, int x, int y, int w, int h) {
        // getSubimage shares its pixel data with the source image, so later changes to either show
        // in both.
        return image.getSubimage(x, y, w, h);
    }

    protected void saveImageToDisk(Path thumbPath, String imageName, Image image) throws IOException {
      saveImageToDisk(thumbPath, imageName, SwingFXUtils.fromFXImage(image, null));
    }

    protected void saveImageToDisk(Path thumbPath, String imageName, BufferedImage image) throws IOException {
      // The thumbs directory is created on demand, so a thumbler can write before the context has
      // prepared it.
      if (!Files.exists(thumbPath)) {
        Files.createDirectories(thumbPath);
      }
      ImageWriter.writeImage(image, thumbPath.resolve(imageName));
    }
}
