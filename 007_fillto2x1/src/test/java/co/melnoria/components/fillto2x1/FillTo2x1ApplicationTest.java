/*
 * Runs the fill program as a child process on a JSON request. It checks that the input lands at
 * its pixel offset on a black 2:1 canvas, and that an absent input gives exit code 8 with its name
 * in the output.
 */
package co.melnoria.components.fillto2x1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.fillto2x1.runner.json.FillTo2x1Application;
import co.melnoria.components.shared.ProgramRun;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FillTo2x1ApplicationTest {

	@TempDir
	Path dir;

	private String request(Path input) {
		return "{\"fillTo2x1\": {\"inputImage\": \"" + input.toUri() + "\", \"outputPath\": \"" + dir.resolve("out").toUri()
				+ "\", \"pixelOffset\": 100}}";
	}

	@Test
	void anImageIsPlacedAtItsOffsetOnA2x1Canvas() throws Exception {
		BufferedImage image = new BufferedImage(1000, 300, BufferedImage.TYPE_INT_RGB);
		// Fills with the graphics' default colour, which the test expects to read back as near
		// white.
		image.getGraphics().fillRect(0, 0, 1000, 300);
		Path input = dir.resolve("scan.png");
		ImageIO.write(image, "png", input.toFile());

		ProgramRun run = ProgramRun.run(FillTo2x1Application.class, request(input));

		assertEquals(0, run.exitCode, run.stdout);
		assertTrue(run.stdout.contains("\"width\":1000,\"height\":500"), run.stdout);
		BufferedImage result = ImageIO.read(dir.resolve("out/2x1.jpg").toFile());
		assertEquals(500, result.getHeight());
		// A 1000-pixel-wide image gives a 500-row canvas. With an offset of 100 the image spans
		// rows 100-399, so rows 50, 250 and 450 fall above it, inside it and below it.
		assertTrue((result.getRGB(500, 50) & 0xff) < 10, "black above the offset");
		assertTrue((result.getRGB(500, 250) & 0xff) > 245, "the image below it");
		assertTrue((result.getRGB(500, 450) & 0xff) < 10, "black below the image");
	}

	@Test
	void aMissingImageFailsWithCode8() throws Exception {
		ProgramRun run = ProgramRun.run(FillTo2x1Application.class, request(dir.resolve("none.jpg")));

		assertEquals(8, run.exitCode, run.stdout);
		assertTrue(run.stdout.contains("none.jpg"), run.stdout);
	}

}
