/*
 * Runs one conversion. It prepares the output directory, loads the six faces through the context,
 * and converts them into a single equirectangular image. It records that image's size and can trim
 * uniform rows from the bottom before writing. The context carries both the settings and the
 * measured size, which the caller reads back afterwards.
 */
package co.melnoria.components.cube2equi.processor;

import co.melnoria.components.cube2equi.Cube2Equi;
import co.melnoria.components.cube2equi.runner.json.Cube2EquiRequest;
import co.melnoria.components.shared.images.CubicsToEquirecBilinearConverter;

import java.awt.image.BufferedImage;

public class Cube2EquiProcessor {

    /**
     * Created once per processor; the caller reads the recorded width and height from it after the
     * build.
     */
    private Cube2EquiProcessorContext cube2EquiContext;

    public Cube2EquiProcessorContext getContext() {
        return cube2EquiContext;
    }

    public Cube2EquiProcessor(final Cube2Equi cube2Equi) {
        this.cube2EquiContext = new Cube2EquiProcessorContext(cube2Equi);
    }

    /**
     * Uses only the request's nested settings object; nothing else from the request reaches the
     * context.
     */
    public Cube2EquiProcessor(final Cube2EquiRequest cube2EquiRequest) {
        this(cube2EquiRequest.getCube2Equi());
    }

    /**
     * The output directory is cleaned and created before any face is read, and all faces are
     * loaded before conversion starts.
     */
    public void buildImage2x1() throws Exception {
        this.cube2EquiContext.initializeOutputPath();
        BufferedImage equiImage = CubicsToEquirecBilinearConverter.convert(
                this.cube2EquiContext.getBackBufferedImage(), this.cube2EquiContext.getBottomBufferedImage(),
                this.cube2EquiContext.getFrontBufferedImage(), this.cube2EquiContext.getLeftBufferedImage(),
                this.cube2EquiContext.getRightBufferedImage(), this.cube2EquiContext.getTopBufferedImage(),
                this.cube2EquiContext.isUseFourFactor());
        // Recorded before trimming, so the reported height is the converter's full output and not
        // the cut image's height.
        this.cube2EquiContext.setEquiWidth(equiImage.getWidth());
        this.cube2EquiContext.setEquiHeight(equiImage.getHeight());
        if (this.cube2EquiContext.isCutBlackBottom()) {
            equiImage = this.cutBlackBottom(equiImage);
        }
        this.cube2EquiContext.writeEquirectangular(equiImage);
    }

    // Moves the bottom edge up in steps of delta rows while the last row is a single uniform color.
    private BufferedImage cutBlackBottom(BufferedImage equiImage) {
        int w = equiImage.getWidth();
        int h = equiImage.getHeight();
        int rgb;
        boolean loop = true;
        int delta = 1;
        // Integer.MIN_VALUE marks "no reference color yet"; the first pixel read becomes the color
        // every later bottom row must match.
        int toBlack = Integer.MIN_VALUE;
        int xx = 0;
        // Example: a 4x3 image whose row 2 is all black and whose row 1 holds one white pixel. Row
        // 2 matches, so h becomes 2 and xx resets. Row 1 then hits the white pixel, the loop
        // stops, and the result is 4x2.
        while (loop && xx < w) {
            rgb = equiImage.getRGB(xx, h - 1);
            if (toBlack == Integer.MIN_VALUE) {
                toBlack = rgb;
            }
            if (rgb != toBlack) {
                loop = false;
            } else {
                xx++;
                if (xx >= w) {
                    xx = 0;
                    h = h - delta;
                    // If every row has the same color, the full height is restored, so the whole
                    // image is returned rather than a zero-height subimage.
                    if (h <= 0) {
                        // RECOVER THE IMAGE
                        h = equiImage.getHeight();
                        loop = false;
                    }
                }
            }
        }
        // getSubimage shares its pixel data with the converted image instead of copying it.
        return equiImage.getSubimage(0, 0, w, h);
    }
}
