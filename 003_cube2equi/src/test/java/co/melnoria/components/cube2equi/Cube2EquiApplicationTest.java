/*
 * Runs Cube2EquiApplication on JSON requests naming six cube-face JPEGs, and checks its exit code,
 * its printed JSON and the equirectangular image it writes. request builds the face files and the
 * request; each test then changes the faces or the request before running it.
 */
package co.melnoria.components.cube2equi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.cube2equi.runner.json.Cube2EquiApplication;
import co.melnoria.components.shared.ProgramRun;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Cube2EquiApplicationTest {

	@TempDir
	Path dir;

	/**
	 * Writes six 256-pixel faces as JPEG files and names each by file URI. The face given as
	 * missingFace is still named but never written, so the request points at a file that does not
	 * exist.
	 */
	private String request(String missingFace) throws Exception {
		StringBuilder json = new StringBuilder("{\"cube2Equi\": {");
		for (String face : new String[] { "front", "right", "back", "left", "top", "bottom" }) {
			BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
			image.getGraphics().fillRect(0, 0, 256, 256);
			File file = dir.resolve(face + ".jpg").toFile();
			if (!face.equals(missingFace)) {
				ImageIO.write(image, "jpg", file);
			}
			json.append("\"").append(face).append("ImagePath\": \"").append(file.toURI()).append("\", ");
		}
		return json.append("\"outputPath\": \"").append(dir.resolve("out").toUri())
				.append("\", \"outputName\": \"2x1.jpg\", \"cutBlackBottom\": false}}").toString();
	}

	@Test
	void sixFacesGiveAnEquirectangularPanorama() throws Exception {
		ProgramRun run = ProgramRun.run(Cube2EquiApplication.class, request(null));

		assertEquals(0, run.exitCode, run.stdout);
		// The output keeps a 2:1 shape: 804 by 402 pixels from 256-pixel faces.
		assertTrue(run.stdout.contains("\"width\":804,\"height\":402"), run.stdout);
		BufferedImage equi = ImageIO.read(dir.resolve("out/2x1.jpg").toFile());
		assertEquals(804, equi.getWidth());
		assertEquals(402, equi.getHeight());
	}

	@Test
	void cutBlackBottomCutsOnlyTheRowsOfOneColour() throws Exception {
		// request(null) first writes 256-pixel faces, which the loop below overwrites with
		// 200-pixel ones.
		String json = request(null).replace("\"cutBlackBottom\": false", "\"cutBlackBottom\": true");
		// faces of 200 pixels, the bottom one black: a black band of fewer than 100 rows
		for (String face : new String[] { "front", "right", "back", "left", "top", "bottom" }) {
			BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			// A fill of width 0 leaves the bottom face at the initial all-zero, black pixels of a
			// new BufferedImage.
			image.getGraphics().fillRect(0, 0, face.equals("bottom") ? 0 : 200, 200);
			ImageIO.write(image, "jpg", dir.resolve(face + ".jpg").toFile());
		}
		ProgramRun run = ProgramRun.run(Cube2EquiApplication.class, json);

		assertEquals(0, run.exitCode, run.stdout);
		// Only the black rows at the bottom are cut, so the image is expected to be 236 pixels
		// high.
		assertEquals(236, ImageIO.read(dir.resolve("out/2x1.jpg").toFile()).getHeight());
	}

	@Test
	void aMissingFaceFailsWithCode8() throws Exception {
		ProgramRun run = ProgramRun.run(Cube2EquiApplication.class, request("back"));

		// A missing back face gives exit code 8, which is also reported as code 8 in the printed
		// JSON.
		assertEquals(8, run.exitCode, run.stdout);
		assertTrue(run.stdout.contains("\"code\":8"), run.stdout);
	}

}
