/*
 * Renders the selected page of a PDF with PDFBox and writes it as a JPEG through the context.
 * printPdf2Image first prepares the output folder and then loads the document. It checks the page
 * number, refreshes form field appearances when the form asks for it, and lowers the dpi until the
 * image fits a pixel-count limit. After rendering and writing the image, it stores the image size
 * and the page count in the context for the caller to report.
 */
package co.melnoria.components.pdf2image.processor;

import co.melnoria.components.pdf2image.Pdf2Image;
import co.melnoria.components.pdf2image.Pdf2ImageException;
import co.melnoria.components.pdf2image.runner.json.Pdf2ImageRequest;

import java.awt.image.BufferedImage;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.tools.imageio.ImageIOUtil;

public class Pdf2ImageProcessor {

	/**
	 * Upper bound on width times height in pixels, which computeBestDpi enforces.
	 */
	final float MAX_SURFACE = 7.130144E08F;
	private Pdf2ImageProcessContext context;

	public Pdf2ImageProcessContext getContext() {
		return context;
	}

	public Pdf2ImageProcessor(Pdf2Image pdf2Image) {
		this.context = new Pdf2ImageProcessContext(pdf2Image);
	}

	/**
	 * Unwraps the Pdf2Image settings object from a deserialized request.
	 */
	public Pdf2ImageProcessor(Pdf2ImageRequest pdf2ImageRequest) {
		this(pdf2ImageRequest.getPdf2Image());
	}

	public void printPdf2Image() throws Exception {
		// The folder must exist before the image is written at the end of the conversion.
		context.initializeOutputPath();
		convertPdf2Image();
	}

	private void convertPdf2Image() throws Exception {
		try (PDDocument document = Loader.loadPDF(context.getInputPdf().toFile());) {

			int pageCount = document.getPages().getCount();

			// Rejects an empty document, and any page number above the count. For example, index 3
			// is page 4 and fails on a three-page PDF.
			if (pageCount <= 0 || pageCount < context.getPageNumber())
				throw new Pdf2ImageException("Pdf document is empty or the input page number "+context.getPageNumber()+" is greater than the pdf number of pages "+pageCount);

			// Fill form fields without appearance
			PDAcroForm acroForm = document.getDocumentCatalog().getAcroForm();
			// Without this, form fields that have no appearance streams could render blank.
			if (acroForm != null && acroForm.getNeedAppearances()) {
				acroForm.refreshAppearances();
			}

			float dpi = computeBestDpi(
					document.getPage(context.getPageIndex()),
					context.getDpi());

			PDFRenderer pdfRenderer = new PDFRenderer(document);

			BufferedImage image = pdfRenderer.renderImageWithDPI(
					context.getPageIndex(), dpi, ImageType.RGB);

			// The dpi passed here is truncated to an int and written into the image file, and it
			// matches the dpi the page was rendered at.
			ImageIOUtil.writeImage(
					image,
					context.getOutputImage().toAbsolutePath().toString(),
					(int) dpi, context.getQuality());

			// These lines run only after the write succeeds, so on any exception the context keeps
			// zeros.
			context.setDimension(image.getWidth(), image.getHeight());
			context.setPages(pageCount);
		}
	}

	/**
	 * Computes the dpi which will produce the expected image.
	 * <p>
	 * If dpi is too big for image to fit in {@see MAX_SURFACE}, it is reduced.
	 *
	 * @param page
	 *            page to draw
	 * @param idealDpi
	 *            dpi that contains all needed details
	 * @return dpi for this image
	 */
	float computeBestDpi(final PDPage page, final float idealDpi) {
		// Crop box sizes are in PDF points, at 72 per inch, which is why zoom is dpi / 72.
		final PDRectangle pageSize = page.getCropBox();
		final float width = pageSize.getWidth();
		final float height = pageSize.getHeight();
		float dpi = idealDpi;

		int widthPx;
		int heightPx;

		// Lowers the dpi by 1 on each pass until the pixel surface fits. An A4 page of 595×842 pt
		// at 300 dpi gives 2479×3508 = 8,696,332 px, which fits at once. The loop runs at least
		// once, even when idealDpi is already below 36.
		do {
			float zoom = dpi / 72;
			// The floor is clamped to 1 so a tiny page still gets at least one pixel on each side.
			widthPx = Math.max((int) Math.floor(width * zoom), 1);
			heightPx = Math.max((int) Math.floor((height * zoom)), 1);
			final float surface = (float) widthPx * heightPx;

			if (surface <= MAX_SURFACE) {
				return dpi;
			}

			--dpi;
		} while (!(dpi < 36));

		throw new IllegalArgumentException("PDF file is too big");
	}
}
