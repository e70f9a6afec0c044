/*
 * Runs the PDF-to-picture program as a child process. It checks that the requested page is
 * rendered at its point size and reported with the page count, and that an absent PDF gives exit
 * code 8 with its name in the output.
 */
package co.melnoria.components.pdf2image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.pdf2image.runner.json.JsonStreamRunner;
import co.melnoria.components.shared.ProgramRun;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonStreamRunnerTest {

	@TempDir
	Path dir;

	private String request(Path pdf) {
		// The 400x200 size the test expects shows that pageIndex 1 selects the second page. At 72
		// dpi, one PDF point becomes one pixel.
		return "{\"pdf2Image\": {\"inputPdf\": \"" + pdf.toUri() + "\", \"outputPath\": \"" + dir.resolve("plan.pdf.picture").toUri()
				+ "\", \"pageIndex\": 1, \"dpi\": 72.0}}";
	}

	@Test
	void aPdfPageBecomesAPicture() throws Exception {
		Path pdf = dir.resolve("plan.pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage(PDRectangle.A4));
			// The two pages differ in size, so the rendered width shows which page was picked.
			document.addPage(new PDPage(new PDRectangle(400, 200)));
			document.save(pdf.toFile());
		}
		Path request = dir.resolve("request.json");
		Files.writeString(request, request(pdf));

		// Here the request comes from the file named by --input. The null request leaves standard
		// input empty, and it is closed at once.
		ProgramRun run = ProgramRun.run(JsonStreamRunner.class, null, "--input", request.toString());

		assertEquals(0, run.exitCode, run.stdout);
		assertTrue(run.stdout.contains("\"width\":400,\"height\":200,\"pages\":2"), run.stdout);
		BufferedImage picture = ImageIO.read(dir.resolve("plan.pdf.picture/picture.jpg").toFile());
		assertEquals(400, picture.getWidth());
	}

	@Test
	void aMissingPdfFailsWithCode8() throws Exception {
		ProgramRun run = ProgramRun.run(JsonStreamRunner.class, request(dir.resolve("none.pdf")));

		assertEquals(8, run.exitCode, run.stdout);
		assertTrue(run.stdout.contains("none.pdf"), run.stdout);
	}

}
