/*
 * Wraps the settings for one build and gives the processor face images, flags and output-directory
 * handling. It also holds the output width and height, which the processor sets and the
 * application reads back for its response. Face images are loaded from disk on demand, and the
 * output image is written into the configured directory under the configured name.
 */
package co.melnoria.components.cube2equi.processor;

import co.melnoria.components.cube2equi.Cube2Equi;
import co.melnoria.components.shared.images.ImageWriter;
import co.melnoria.components.shared.io.IOService;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class Cube2EquiProcessorContext {

    private Cube2Equi cube2Equi;

    /**
     * These stay zero until the processor sets them after conversion, so a failure during loading
     * or conversion is reported as 0x0.
     */
    private int equiWidth;
    private int equiHeight;

    public int getEquiWidth() {
        return equiWidth;
    }

    public void setEquiWidth(int equiWidth) {
        this.equiWidth = equiWidth;
    }

    public int getEquiHeight() {
        return equiHeight;
    }

    public void setEquiHeight(int equiHeight) {
        this.equiHeight = equiHeight;
    }

    public boolean isUseFourFactor() {
        return this.cube2Equi.isUseFourFactor();
    }

    public boolean isUseAvgColor() {
        return this.cube2Equi.isUseAvgColor();
    }

    public boolean isCutBlackBottom() {
        return this.cube2Equi.isCutBlackBottom();
    }

    /**
     * Each call reads the file again with no caching. ImageIO.read returns null when no installed
     * reader recognises the format.
     */
    public BufferedImage getBackBufferedImage() throws IOException {
        return ImageIO.read(cube2Equi.getBackImagePath().toFile());
    }

    public BufferedImage getBottomBufferedImage() throws IOException {
        return ImageIO.read(cube2Equi.getBottomImagePath().toFile());
    }

    public BufferedImage getFrontBufferedImage() throws IOException {
        return ImageIO.read(cube2Equi.getFrontImagePath().toFile());
    }

    public BufferedImage getLeftBufferedImage() throws IOException {
        return ImageIO.read(cube2Equi.getLeftImagePath().toFile());
    }

    public BufferedImage getRightBufferedImage() throws IOException {
        return ImageIO.read(cube2Equi.getRightImagePath().toFile());
    }

    public BufferedImage getTopBufferedImage() throws IOException {
        return ImageIO.read(cube2Equi.getTopImagePath().toFile());
    }

    public Cube2EquiProcessorContext(Cube2Equi cube2Equi) {
        this.cube2Equi = cube2Equi;
    }

    /**
     * Cleaning must come before creating; the reverse order could remove the directory that was
     * just made.
     */
    public void initializeOutputPath() throws IOException {
        this.cleanOutputPath();
        this.createOutputPath();
    }

    public void cleanOutputPath() throws IOException {
        if (this.cube2Equi.isCleanOutputPath()) {
            // Runs only when the cleanOutputPath flag is on; otherwise existing files are left in
            // place.
            IOService.deletePath(this.cube2Equi.getOutputPath());
        }
    }

    public void createOutputPath() throws IOException {
        // Files.createDirectories also makes any missing parent directories.
        if (Files.notExists(cube2Equi.getOutputPath())) {
            Files.createDirectories(cube2Equi.getOutputPath());
        }
    }

    public void writeEquirectangular(final BufferedImage equiImage) throws IOException {
        ImageWriter.writeImage(equiImage, this.outputImagePath());
    }

    /**
     * Example: output directory "out" and name "pano.jpg" resolve to "out/pano.jpg".
     */
    private Path outputImagePath() {
        return this.cube2Equi.getOutputPath().resolve(this.cube2Equi.getOutputName());
    }
}
