/*
 * Wraps one Pdf2Image and gives the processor values derived from it: the output image path, the
 * one-based page number and the dpi as a whole number. It also prepares the output folder before
 * rendering. After a page is rendered, it stores the image size and the page count. These stay 0
 * until the processor sets them, so a failed run reports zeros.
 */
package co.melnoria.components.pdf2image.processor;

import co.melnoria.components.pdf2image.Pdf2Image;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.components.shared.io.IOService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class Pdf2ImageProcessContext {

	public static final String DEFAULT_IMAGE_NAME = "picture.jpg";
	public static final String EXTENSION = ".jpg";

	private Pdf2Image pdf2Image;

	private int width;
	private int height;
	/**
	 * The document's total page count, filled in only after a successful render.
	 */
	int pages;

	public void setDimension(int width, int height){
		this.width = width;
		this.height = height;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPages() {
		return pages;
	}

	public Path getInputPdf() {
		return pdf2Image.getInputPdf();
	}

	/**
	 * Picks the output file in this order: an explicit outputName, then the input file's name from
	 * FilenameUtils plus .jpg when preserveName is set, then picture.jpg. All three are resolved
	 * against the output folder.
	 */
	public Path getOutputImage() {

		if(Objects.nonNull(pdf2Image.getOutputName()))
			return pdf2Image.getOutputPath().resolve(pdf2Image.getOutputName());

		return pdf2Image.isPreserveName() ? pdf2Image.getOutputPath().resolve(FilenameUtils.getName(pdf2Image.getInputPdf()).concat(EXTENSION)) : pdf2Image.getOutputPath().resolve(DEFAULT_IMAGE_NAME);
	}

	public int getPageIndex() {
		return pdf2Image.getPageIndex();
	}

	/**
	 * One-based form of the page index: index 0 gives page 1. The processor compares this value
	 * with the page count.
	 */
	public int getPageNumber() {
		return pdf2Image.getPageIndex()+1;
	}

	public float getDpi() {
		return pdf2Image.getDpi();
	}

	/**
	 * The cast truncates, so 300.9 becomes 300.
	 */
	public int getDpiToInt() {
		return (int)pdf2Image.getDpi();
	}

	public float getQuality() {
		return pdf2Image.getQuality();
	}

	/**
	 * The folder is deleted first, so the existence check that follows recreates it empty. With
	 * cleaning off, an existing folder and its files are kept.
	 */
	public void initializeOutputPath() throws IOException {
		if(pdf2Image.isCleanOutputPath())
			IOService.deletePath(pdf2Image.getOutputPath());

		if(Files.notExists(pdf2Image.getOutputPath()))
			Files.createDirectories(pdf2Image.getOutputPath());
	}

	public Pdf2ImageProcessContext(Pdf2Image pdf2Image) {
		this.pdf2Image = pdf2Image;
	}
}
