/*
 * Computes the 2:1 canvas layout for one FillTo2x1 and handles the file I/O around it. The
 * constructor reads the source size and derives the canvas size, the padding height and the start
 * row at once, so every getter is valid right after construction. The processor then clears the
 * output folder, reads the source, writes the padded image, and writes these numbers as a
 * properties file beside it.
 */
package co.melnoria.components.fillto2x1.processor;

import co.melnoria.components.fillto2x1.FillTo2x1;
import co.melnoria.components.shared.images.ImageSizeReader;
import co.melnoria.components.shared.images.ImageWriter;
import co.melnoria.components.shared.io.IOService;
import co.melnoria.components.shared.models.ImageSize;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Objects;

import javafx.scene.image.Image;

import javax.imageio.ImageIO;

public class FillTo2x1ProcessContext {

	public static final String DEFAULT_FILE_NAME = "2x1.jpg";
	public static final String IMAGE_PROPERTIES_NAME = "2x1.json";
	/**
	 * Filled by String.format in the order origWidth, origHeight, newWidth, newHeight,
	 * blackPixels, startPixel; the keys are written without quotes.
	 */
	public static final String IMAGE_PROPERTIES_NODE = "{origWidth: %d, origHeight: %d, newWidth: %d, newHeight: %d, blackPixels: %d, startPixel: %d}";
	
	private FillTo2x1 fillTo2x1;
	private int origWidth;
	private int origHeight;
	private int newWidth;
	private int newHeight;
	private int blackPixels;
	private int startPixel;
	
	public int getOrigWidth() {
		return origWidth;
	}

	public int getOrigHeight() {
		return origHeight;
	}

	public int getNewWidth() {
		return newWidth;
	}

	public int getNewHeight() {
		return newHeight;
	}

	public int getBlackPixels() {
		return blackPixels;
	}

	public int getStartPixel() {
		return startPixel;
	}

	public Path getInputImage() {
		return fillTo2x1.getInputImage();
	}

	/**
	 * Puts the output name inside the output folder, or "2x1.jpg" when no name is set.
	 */
	public Path getOutputImage() {
		if(Objects.nonNull(fillTo2x1.getOutputName())) {
			return fillTo2x1.getOutputPath().resolve(fillTo2x1.getOutputName());
		} else {
			return fillTo2x1.getOutputPath().resolve(DEFAULT_FILE_NAME);
		}
	}

	/**
	 * Deletes the output folder and creates it again. It must run before the image and properties
	 * are written, or the deletion would remove them.
	 */
	public void initializeOutputPath() throws IOException {
		IOService.deletePath(fillTo2x1.getOutputPath());
		if(Files.notExists(fillTo2x1.getOutputPath())) {
			Files.createDirectories(fillTo2x1.getOutputPath());
		}
	}

	public void writeImageProperties() throws IOException {
		String json = String.format(IMAGE_PROPERTIES_NODE, origWidth, origHeight, newWidth, newHeight, blackPixels, startPixel);
		// CREATE with TRUNCATE_EXISTING replaces any earlier properties file instead of appending
		// to it.
		Files.write(fillTo2x1.getOutputPath().resolve(IMAGE_PROPERTIES_NAME), json.getBytes(),
				StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
	}

	public Image readImage() throws IOException {
		return new Image(inputBufferedInputStream());
	}
	
	public BufferedImage readBufferedImage() throws IOException {
		return ImageIO.read(inputBufferedInputStream());
	}

	private BufferedInputStream inputBufferedInputStream() throws IOException {
		return new BufferedInputStream(Files.newInputStream(fillTo2x1.getInputImage()));
	}
	
	public void writeBufferedImage(BufferedImage outputImageBuffer) throws IOException {
		ImageWriter.writeImage(outputImageBuffer, getOutputImage());
	}
	
	/**
	 * The layout is computed once here; changing the FillTo2x1 afterwards does not update these
	 * values.
	 */
	public FillTo2x1ProcessContext(FillTo2x1 fillTo2x1) {
		super();
		this.fillTo2x1 = fillTo2x1;
		readOriginalDimensions();
		computeStartPixel();
	}

	private void readOriginalDimensions() {
		try {
			ImageSize dim = ImageSizeReader.read(fillTo2x1.getInputImage());
			origWidth = dim.getIntWidth();
			origHeight = dim.getIntHeight();
		} catch (IOException e) {
			// Wrapped as unchecked because the constructor declares no checked exceptions.
			throw new RuntimeException(e);
		}		
	}

	private void computeStartPixel() {
		newWidth = origWidth;
		// The width is kept and the height becomes half of it with integer division. For example,
		// 4000x1500 gives a 4000x2000 canvas with 500 padding rows, and 4001 wide also gives 2000.
		newHeight = origWidth/2;
		blackPixels = newHeight - origHeight;
		startPixel = findStartPixel(blackPixels);
	}
	
	private int findStartPixel(int blackPixels) {
		if(fillTo2x1.getPixelOffset() != null) {
			return fillTo2x1.getPixelOffset();
		}
		// With the 500 padding rows above, upsideDown gives start row 500, so the image fills rows
		// 500 to 1999. Otherwise it starts at row 0 and the padding falls below it.
		return fillTo2x1.getUpsideDown() ? blackPixels : 0;
	}
	
}
