/*
 * Job response adding integer width, height and page count to the code, message, error and elapsed
 * time inherited from BaseJobResponse, each held as a plain field.
 */
package co.melnoria.components.pdf2image.runner.json;

import co.melnoria.components.shared.models.BaseJobResponse;

public class Pdf2ImageResponse extends BaseJobResponse {

	private int width;
	private int height;
	private int pages;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPages() {
		return pages;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

}
