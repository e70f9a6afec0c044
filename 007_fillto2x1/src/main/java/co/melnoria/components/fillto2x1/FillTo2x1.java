/*
 * Holds the settings for one padding job: the source image, the output folder and optional file
 * name, how to choose the row where the source is placed, and a color triple that defaults to
 * {0,0,0}. It is a plain mutable bean, filled from the request JSON, which FillTo2x1ProcessContext
 * reads when it computes the canvas layout.
 */
package co.melnoria.components.fillto2x1;

import java.nio.file.Path;
import java.util.Arrays;

public class FillTo2x1 {
	private Path inputImage;
	private Path outputPath;
	private String outputName;
	/**
	 * Consulted only when pixelOffset is null; true puts the image at the bottom by starting it
	 * after all padding rows, false starts it at row 0.
	 */
	private Boolean upsideDown = false;
	/**
	 * When non-null, this is used as the start row as given and upsideDown is ignored.
	 */
	private Integer pixelOffset;
	private short[] color = {0,0,0};

	public Path getInputImage() {
		return inputImage;
	}

	public void setInputImage(Path inputImage) {
		this.inputImage = inputImage;
	}

	public Path getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}

	public String getOutputName() {
		return outputName;
	}

	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	public short[] getColor() {
		return color;
	}

	public void setColor(short[] color) {
		this.color = color;
	}

	public Boolean getUpsideDown() {
		return upsideDown;
	}

	public void setUpsideDown(Boolean upsideDown) {
		this.upsideDown = upsideDown;
	}

	public Integer getPixelOffset() {
		return pixelOffset;
	}

	public void setPixelOffset(Integer pixelOffset) {
		this.pixelOffset = pixelOffset;
	}

	@Override
	public String toString() {
		// Null fields are left out entirely rather than printed as "null".
		return "FillTo2x1 [" + (inputImage != null ? "inputImage=" + inputImage + ", " : "")
				+ (outputPath != null ? "outputPath=" + outputPath + ", " : "")
				+ (outputName != null ? "outputName=" + outputName + ", " : "")
				+ (upsideDown != null ? "upsideDown=" + upsideDown + ", " : "")
				+ (pixelOffset != null ? "pixelOffset=" + pixelOffset + ", " : "")
				+ (color != null ? "color=" + Arrays.toString(color) : "") + "]";
	}
	
	
}
