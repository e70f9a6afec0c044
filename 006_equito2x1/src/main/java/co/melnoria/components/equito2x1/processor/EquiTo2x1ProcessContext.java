/*
 * Wraps one EquiTo2x1 descriptor and derives from it the geometry needed to place an image on a
 * 2:1 canvas. The constructor runs in a fixed order: it adjusts vend, reads the input's pixel
 * size, picks a scaled width matching the vertical span, then sizes the canvas and the row where
 * the image starts. Later, the processor reads these values through the getters. It also uses the
 * helpers here to resolve the output file, prepare the output directory, load the scaled image and
 * write the properties file.
 */
package co.melnoria.components.equito2x1.processor;

import co.melnoria.components.equito2x1.EquiTo2x1;
import co.melnoria.components.shared.images.ImageSizeReader;
import co.melnoria.components.shared.io.IOService;
import co.melnoria.components.shared.models.ImageSize;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.image.Image;

import static java.nio.file.StandardOpenOption.CREATE;
import static java.nio.file.StandardOpenOption.TRUNCATE_EXISTING;
import static java.nio.file.StandardOpenOption.WRITE;
import static java.util.Objects.nonNull;

public class EquiTo2x1ProcessContext {

    public static final String DEFAULT_FILE_NAME       = "2x1.jpg";

    public static final String IMAGE_PROPERTIES_NAME   = "2x1.json";

    /**
     * Ten placeholders, filled in writeImageProperties in this exact order; vstart and vend use
     * %f, the rest %d.
     */
    public static final String IMAGE_PROPERTIES_NODE   = "{origWidth: %d, origHeight: %d, scaleWidth: %d, scaleHeight: %d, vstart: %f, vend: %f, newWidth: %d, newHeight: %d, blackPixels: %d, startPixel: %d}";


    private EquiTo2x1      equiTo2x1;

    private int             origWidth;

    private int             origHeight;

    private int             scaleWidth;

    private int             scaleHeight;

    /**
     * Degrees-to-width factor: 360 divided by the vertical span in degrees.
     */
    private double          verticalRatio;

    private double          pixelRatio;

    private int             newWidth;

    private int             newHeight;

    private int             blackPixels;

    private int             startPixel;

    /**
     * @return the origWidth
     */
    public int getOrigWidth() {

        return origWidth;
    }

    /**
     * @return the origHeight
     */
    public int getOrigHeight() {

        return origHeight;
    }

    /**
     * @return the scaleWidth
     */
    public int getScaleWidth() {

        return scaleWidth;
    }

    /**
     * @return the scaleHeight
     */
    public int getScaleHeight() {

        return scaleHeight;
    }

    /**
     * @return the newWidth
     */
    public int getNewWidth() {

        return newWidth;
    }

    /**
     * @return the newHeight
     */
    public int getNewHeight() {

        return newHeight;
    }

    /**
     * @return the blackPixels
     */
    public int getBlackPixels() {

        return blackPixels;
    }

    /**
     * @return the startPixel
     */
    public int getStartPixel() {

        return startPixel;
    }

    public Path getInputImage() {

        return equiTo2x1.getInputImage();
    }

    /**
     * Picks the file name in this order: an explicit outputName, then the input's own file name
     * when origName is true, else 2x1.jpg; all are resolved against outputPath.
     */
    public Path getOutputImage() {

        if ( nonNull( equiTo2x1.getOutputName() ) ) {

            return equiTo2x1.getOutputPath()
                            .resolve( equiTo2x1.getOutputName() );
        }

        if ( nonNull( equiTo2x1.getOrigName() ) && equiTo2x1.getOrigName() ) {

            return equiTo2x1.getOutputPath()
                            .resolve( equiTo2x1.getInputImage()
                                               .getFileName()
                                               .toString() );
        }

        return equiTo2x1.getOutputPath()
                        .resolve( DEFAULT_FILE_NAME );
    }

    /**
     * Unboxes the Double, so a null gamma throws; call only after hasGammaCorrection returns true.
     */
    public double getGammaCorrection() {

        return equiTo2x1.getGammaCorrection();
    }

    public boolean hasGammaCorrection() {

        Double correction = equiTo2x1.getGammaCorrection();

        // A factor of exactly 1.0 changes nothing, so it is treated like no correction.
        return correction != null && correction != 1.0d;
    }

    public void initializeOutputPath() throws IOException {

        // Asks IOService to delete the output path first, then recreates the directory chain when
        // nothing is left at that path.
        IOService.deletePath( equiTo2x1.getOutputPath() );
        if ( Files.notExists( equiTo2x1.getOutputPath() ) ) {
            Files.createDirectories( equiTo2x1.getOutputPath() );
        }
    }

    public void writeImageProperties() throws IOException {

        // CREATE with TRUNCATE_EXISTING overwrites any earlier properties file instead of
        // appending to it.
        Files.write( equiTo2x1.getOutputPath()
                              .resolve( IMAGE_PROPERTIES_NAME ),
                     String.format( IMAGE_PROPERTIES_NODE,
                                    origWidth,
                                    origHeight,
                                    scaleWidth,
                                    scaleHeight,
                                    equiTo2x1.getVstart(),
                                    equiTo2x1.getVend(),
                                    newWidth,
                                    newHeight,
                                    blackPixels,
                                    startPixel )
                         .getBytes(),
                     CREATE,
                     TRUNCATE_EXISTING,
                     WRITE );
    }

    public Image readImage() throws IOException {

        // Passing preserveRatio false stretches the input to exactly scaleWidth by scaleHeight, so
        // the pixel copy in the processor matches the canvas geometry.
        return new Image( new BufferedInputStream( Files.newInputStream( equiTo2x1.getInputImage() ) ),
                          scaleWidth,
                          scaleHeight,
                          false,
                          true );
    }

    public EquiTo2x1ProcessContext(EquiTo2x1 equiTo2x1) {

        // transform must run first because the ratio and start-pixel steps read the adjusted vend.
        // It changes the caller's descriptor in place, since the same object is returned.
        this.equiTo2x1 = transform( equiTo2x1 );

        readOriginalDimensions();
        computeVOffsetAndPixelRatio();

        computeStartPixel();
    }

    // Lowers vend by a fixed amount depending on its range
    private EquiTo2x1 transform(EquiTo2x1 equiTo2x1) {

        // Each band subtracts its own offset; for example vend 85 becomes 82 and 89.4 becomes
        // 88.4. Values below 75 or above 89.4, such as 90, stay as they are.
        Double vend = equiTo2x1.getVend();
        if ( vend != null ) {

            // 75 - 80
            if ( vend >= 75.0d && vend < 80.0d ) {
                vend = vend - 4.0d;
            }
            // 80 - 82
            else if ( vend >= 80.0d && vend < 82.0d ) {
                vend = vend - 3.5d;
            }
            // 82 - 86
            else if ( vend >= 82.0d && vend < 86.0d ) {
                vend = vend - 3.0d;
            }
            // 86 - 87.7
            else if ( vend >= 86.0d && vend < 87.7d ) {
                vend = vend - 2.0d;
            }
            // 87.7 - 88.3
            else if ( vend >= 87.7d && vend < 88.3d ) {
                vend = vend - 1.5d;
            }
            // 88.3 - 89.4
            else if ( vend >= 88.3d && vend <= 89.4d ) {
                vend = vend - 1.0d;
            }
        }
        equiTo2x1.setVend( vend );

        return equiTo2x1;
    }

    private void readOriginalDimensions() {

        try {
            ImageSize dim = ImageSizeReader.read( equiTo2x1.getInputImage() );

            origWidth = dim.getIntWidth();
            origHeight = dim.getIntHeight();
        }
        catch (IOException e) {
            // Wrapped so the constructor need not declare IOException.
            throw new RuntimeException( e );
        }
    }

    private void computeVOffsetAndPixelRatio() {

        // Adds the absolute values, so vstart is expected to be at or below zero and vend at or
        // above. For -90..60 the span is 150 and the ratio is 2.4.
        verticalRatio = 360.0 / ( Math.abs( equiTo2x1.getVstart() ) + Math.abs( equiTo2x1.getVend() ) );

        pixelRatio = (double) origWidth / (double) origHeight;

        // Within tolerance the original width is kept. Otherwise the width is rebuilt from the
        // height, for example height 2000 times 2.4 gives 4800, while the height never changes.
        if ( Math.abs( pixelRatio - verticalRatio ) > equiTo2x1.getAspectRatioTollerance() ) {
            scaleWidth = (int) ( origHeight * verticalRatio );
        } else {
            scaleWidth = origWidth;
        }

        scaleHeight = origHeight;
    }

    // black pixels before/after
    // black down proportional
    private int computeStartPixel() {

        // With scaleWidth 4800 and height 2000, the canvas is 4800 by 2400, and 400 rows stay
        // black.
        newWidth = findNewWidth( scaleWidth );
        newHeight = (int) ( newWidth / 2 );
        blackPixels = newHeight - scaleHeight;
        startPixel = findStartPixel( blackPixels );

        return startPixel;
    }

    private int findStartPixel(int blackPixels) {

        // Converts each bound into its missing degrees toward the pole; for -90..60 these are 0
        // and 30.
        double vstart = 90.0d - Math.abs( equiTo2x1.getVstart() );

        double vend = 90.0d - Math.abs( equiTo2x1.getVend() );

        boolean startGtEnd = vstart > vend;
        // For 0 and 30 the ratio is 0 and diff is 1, so the whole black band of 400 rows goes
        // above the image and the start row is 400. Equal bounds give diff 0, which centres the
        // image. When both are 0, 0/0 is NaN and the int cast yields 0.
        double ratio = startGtEnd ? vend / vstart : vstart / vend;

        double diff = 1.0d - ratio;

        // Integer division, so an odd count of 401 gives 200.
        double blackPixelsPart = blackPixels / 2;

        double delta = blackPixelsPart * diff;

        double startPixel = blackPixelsPart + ( startGtEnd ? -1.0 * delta : delta );

        return (int) startPixel;
    }

    private int findNewWidth(int origWidth) {

        // The origWidth flag keeps the width as it is. Otherwise an odd width is bumped up by one,
        // for example 4801 to 4802, so that newWidth / 2 is exact.
        if ( nonNull( equiTo2x1.getOrigWidth() ) && equiTo2x1.getOrigWidth() ) return origWidth;
        else return ( isEven( origWidth ) ) ? origWidth : origWidth + 1;
    }

    private boolean isEven(int num) {

        return num % 2 == 0;

    }

}
