/*
 * Builds the padded 2:1 image from a FillTo2x1ProcessContext by copying the source into a larger
 * canvas at the computed start row. It picks JavaFX when a 4-byte-per-pixel buffer fits in an int,
 * and AWT otherwise. Callers must use buildImage2x1, which clears the folder before writing the
 * image and writes the properties after it.
 */
package co.melnoria.components.fillto2x1.processor;

import co.melnoria.components.fillto2x1.FillTo2x1;
import co.melnoria.components.fillto2x1.runner.json.FillTo2x1Request;

import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;

/**
 * Pads the provided image into a 2:1 canvas
 *
 */
public class FillTo2x1Processor {
	/**
	 * Upper bound on width times height for the AWT path; larger canvases are rejected with an
	 * exception.
	 */
	private static final int MAX_BUFFERED_IMAGE_SIZE = 2147395600;
	
	private FillTo2x1ProcessContext context;
	public FillTo2x1ProcessContext getContext() {
		return context;
	}

	public FillTo2x1Processor(FillTo2x1 fillTo2x1) {
		super();
		context = new FillTo2x1ProcessContext(fillTo2x1);
	}

	public FillTo2x1Processor(FillTo2x1Request fillTo2x1Request) {
		this(fillTo2x1Request.getFillTo2x1());
	}
	
	public void buildImage2x1() throws Exception {
		context.initializeOutputPath();
		write2x1Image();
		context.writeImageProperties();
	}
	
	void write2x1Image() throws Exception {
		int matrixSize = context.getNewWidth() * context.getNewHeight();
		// Overflow shows up as a non-positive product. For example, 40000x20000 is 800,000,000
		// pixels, and times 4 it wraps in int to -1,094,967,296, so that case goes to AWT. A
		// zero-area canvas also takes the AWT branch.
		int fxBufferSize = matrixSize * 4; // 4 bytes per pixel
		if(fxBufferSize > 0) { // JavaFX buffer size fits in an int
			processWithJavaFx();
		} else { // JavaFX buffer size overflows an int
			if(matrixSize > MAX_BUFFERED_IMAGE_SIZE) {
				throw new RuntimeException(String.format("Image size is too big: %dx%d", context.getNewWidth(), context.getNewHeight()));
			}
			procecssWithAwt();
		}
	}

	private void procecssWithAwt() throws Exception {
		BufferedImage inputImageBuffer = context.readBufferedImage();
		// TYPE_INT_RGB starts with every pixel at zero, so rows the source does not cover stay
		// black.
		BufferedImage outputImageBuffer = new BufferedImage(context.getNewWidth(), context.getNewHeight(), BufferedImage.TYPE_INT_RGB);
		// Draws the whole source with its top-left corner at column 0 and the start row.
		outputImageBuffer.getGraphics().drawImage(inputImageBuffer, 0, context.getStartPixel(), null);
		context.writeBufferedImage(outputImageBuffer);
	}
	
	private void processWithJavaFx() throws Exception {
		Image inputImage = context.readImage();		
		PixelReader pixelReader = inputImage.getPixelReader();
		WritableImage outputImage = new WritableImage(context.getNewWidth(), context.getNewHeight());
		PixelWriter pixelWriter = outputImage.getPixelWriter();
		// Copies the full origWidth by origHeight block from the source's (0,0) to the start row.
		// Other pixels keep the WritableImage's initial value.
		pixelWriter.setPixels(0, context.getStartPixel(), context.getOrigWidth(), context.getOrigHeight(), pixelReader, 0, 0);
		// Converted to an AWT image so that both paths share the same writer.
		BufferedImage outputImageBuffer = SwingFXUtils.fromFXImage(outputImage, null);
		context.writeBufferedImage(outputImageBuffer);
	}

}
