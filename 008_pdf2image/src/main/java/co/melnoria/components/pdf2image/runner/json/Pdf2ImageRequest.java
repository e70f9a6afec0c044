/*
 * JSON envelope for a request: the conversion settings sit under a single pdf2Image property,
 * which the processor unwraps.
 */
package co.melnoria.components.pdf2image.runner.json;

import co.melnoria.components.pdf2image.Pdf2Image;

public class Pdf2ImageRequest {

	private Pdf2Image pdf2Image;

	public Pdf2Image getPdf2Image() {
		return pdf2Image;
	}

	public void setPdf2Image(Pdf2Image pdf2Image) {
		this.pdf2Image = pdf2Image;
	}

}
