package co.melnoria.components.equito2x1.processor;

import co.melnoria.components.equito2x1.EquiTo2x1;
import co.melnoria.components.equito2x1.runner.json.EquiTo2x1Request;
import co.melnoria.components.shared.images.ImageWriter;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

/**
 * <strong>EquiTo2x1</strong> is the class that places an image on a 2:1 canvas.
 * <ul>
 * <li>Scale image width to the vertical range.</li>
 * <li>Ensure it is divided by 2.</li>
 * </ul>
 */
public class EquiTo2x1Processor {

    private EquiTo2x1ProcessContext context;

    /**
     * @return the context
     */
    public EquiTo2x1ProcessContext getContext() {

        return context;
    }

    /**
     * Reading the image size and computing the geometry happen here, so a bad input path fails at
     * construction.
     */
    public EquiTo2x1Processor(EquiTo2x1 equiTo2x1) {

        context = new EquiTo2x1ProcessContext(equiTo2x1);
    }

    public EquiTo2x1Processor(EquiTo2x1Request equiTo2x1Request) {

        this( equiTo2x1Request.getEquiTo2x1() );
    }

    /**
     * The output directory is cleared first. The properties file is written only after the image
     * was written without error.
     */
    public void buildImage2x1() throws Exception {

        // initialize output dir
        context.initializeOutputPath();

        // output image as (equirectungular 2:1)
        write2x1Image();

        // properties to log changes
        context.writeImageProperties();
    }

    void write2x1Image() throws Exception {

        // read scaled input image
        Image inputImage = context.readImage();

        // copy the scaled image onto the 2:1 canvas at the start pixel row
        PixelReader pixelReader = inputImage.getPixelReader();
        // Rows outside the copied band keep the canvas's initial zero pixels, which form the black
        // bands.
        WritableImage outputImage = new WritableImage( context.getNewWidth(), context.getNewHeight() );
        PixelWriter pixelWriter = outputImage.getPixelWriter();
        // Places the whole scaled image at column 0, row startPixel; scaleWidth never exceeds
        // newWidth because findNewWidth adds at most one.
        pixelWriter.setPixels( 0,
                               context.getStartPixel(),
                               context.getScaleWidth(),
                               context.getScaleHeight(),
                               pixelReader,
                               0,0 );


        // Gamma is applied to the full canvas after compositing, including the black bands.
        BufferedImage outputImageBuffer = SwingFXUtils.fromFXImage( outputImage, null );
        if ( context.hasGammaCorrection() ) {
            outputImageBuffer = GammaCorrection.apply( outputImageBuffer, context.getGammaCorrection() );

        }

        // persist as required format
        ImageWriter.writeImage( outputImageBuffer, context.getOutputImage() );

    }

}
