/*
 * Holds the settings for turning one page of a PDF into a JPEG image: the input file, the output
 * folder and file name, the page, the resolution and the quality. Each setting has a getter and a
 * setter, so the JSON request reader can fill it. The processing context reads these settings to
 * pick the output file and to render the page. The defaults are: empty the output folder first,
 * use the generic file name, the first page (index 0), 300 dpi and quality 1.
 */
package co.melnoria.components.pdf2image;

import java.nio.file.Path;

public class Pdf2Image {

	private Path inputPdf;
	private Path outputPath;
	/**
	 * When true, the output folder is deleted and then created again before rendering.
	 */
	private boolean cleanOutputPath = true;
	/**
	 * If this is set, it wins over preserveName when the output file name is chosen.
	 */
	private String outputName;
	private boolean preserveName = false;
	/**
	 * Zero-based, so the default of 0 is the first page of the document.
	 */
	private int pageIndex = 0;
	private float dpi = 300;
	private float quality = 1;

	public Path getInputPdf() {
		return inputPdf;
	}

	public void setInputPdf(Path inputPdf) {
		this.inputPdf = inputPdf;
	}

	public Path getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}

	public boolean isCleanOutputPath() {
		return cleanOutputPath;
	}

	public void setCleanOutputPath(boolean cleanOutputPath) {
		this.cleanOutputPath = cleanOutputPath;
	}

	public String getOutputName() {
		return outputName;
	}

	public boolean isPreserveName() {
		return preserveName;
	}

	public void setPreserveName(boolean preserveName) {
		this.preserveName = preserveName;
	}

	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public float getDpi() {
		return dpi;
	}

	public void setDpi(float dpi) {
		this.dpi = dpi;
	}

	public float getQuality() {
		return quality;
	}

	public void setQuality(float quality) {
		this.quality = quality;
	}

	@Override
	public String toString() {
		// Fields that are null are left out, but the primitive fields are always printed.
		return "Pdf2Image ["
				+ (inputPdf != null ? "inputPdf=" + inputPdf + ", " : "")
				+ (outputPath != null ? "outputPath=" + outputPath + ", " : "")
				+ "cleanOutputPath="
				+ cleanOutputPath
				+ ", "
				+ (outputName != null ? "outputName=" + outputName + ", " : "")
				+ "preserveName=" + preserveName + ", pageIndex=" + pageIndex
				+ ", dpi=" + dpi + ", quality=" + quality + "]";
	}

}
