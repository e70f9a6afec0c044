/*
 * Runs the tiling program as a child process and checks the tile pyramid and the
 * ImageProperties.xml it writes. It also checks the code 8 response that names an absent image,
 * and, when a display is set, the JavaFX command-line runner given only an image path. The request
 * helper serializes an Image in a ZoomifyRequest with Jackson and leaves the tile size unset. The
 * tile sizes checked match 256-pixel tiles.
 */
package co.melnoria.components.zoomify.tiles.runner.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.shared.ProgramRun;
import co.melnoria.components.shared.models.ImageSize;
import co.melnoria.components.zoomify.Image;
import co.melnoria.components.zoomify.tiles.runner.FXLineCommandRunner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

class ZoomifyApplicationTest {

	private static final ObjectMapper mapper = new ObjectMapper();

	@TempDir
	Path dir;

	private Path makeJpeg(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, Color.RED, width, height, Color.BLUE));
		g.fillRect(0, 0, width, height);
		// Only the dimensions are checked, so a gradient with no other shapes is enough.
		g.dispose();
		Path path = dir.resolve("photo.jpg");
		ImageIO.write(image, "jpg", path.toFile());
		return path;
	}

	/** The request as the analyzer's ZoomifyTilesDelegate builds it. */
	private String request(Path imagePath, Path tilesPath) throws Exception {
		Image image = new Image();
		image.setPath(imagePath);
		image.setSize(ImageSize.with(800, 600));
		image.setName("photo");
		image.setExtension("jpg");
		image.setOrientation(1);
		image.setTilesPath(tilesPath);
		ZoomifyRequest request = new ZoomifyRequest();
		request.singleImage(image);
		return mapper.writeValueAsString(request);
	}

	@Test
	void writesTilesAndProperties() throws Exception {
		Path tiles = dir.resolve("photo.jpg.tiles");
		ProgramRun run = ProgramRun.run(ZoomifyApplication.class, request(makeJpeg(800, 600), tiles));
		assertEquals(0, run.exitCode, run.stdout);
		assertEquals(0, mapper.readTree(run.stdout).get("code").asInt());
		// 800x600: 4x3 tiles, 400x300: 2x2, 200x150: 1
		String properties = Files.readString(tiles.resolve("ImageProperties.xml"));
		// NUMTILES of 17 is the sum of the per-level counts: 12 + 4 + 1.
		assertTrue(properties.contains("WIDTH=\"800\" HEIGHT=\"600\" NUMTILES=\"17\""), properties);
		// Tile names read level-column-row. Level 0 holds the whole 200x150 image in one tile.
		BufferedImage top = ImageIO.read(tiles.resolve("TileGroup0/0-0-0.jpg").toFile());
		assertEquals(200, top.getWidth());
		assertEquals(150, top.getHeight());
		BufferedImage corner = ImageIO.read(tiles.resolve("TileGroup0/2-3-2.jpg").toFile());
		// Column 3 of level 2 starts at 768, so its tile is 800 - 768 = 32 pixels wide. Row 2
		// starts at 512, so its tile is 88 pixels tall.
		assertEquals(800 - 3 * 256, corner.getWidth());
		assertEquals(600 - 2 * 256, corner.getHeight());
	}

	@Test
	void missingImageGivesCode8() throws Exception {
		Path missing = dir.resolve("missing.jpg");
		ProgramRun run = ProgramRun.run(ZoomifyApplication.class, request(missing, dir.resolve("missing.jpg.tiles")));
		assertEquals(8, run.exitCode, run.stdout);
		JsonNode response = mapper.readTree(run.stdout);
		assertEquals(8, response.get("code").asInt());
		// The message is the plain path string of the absent image, not its URI.
		assertEquals(missing.toString(), response.get("message").asText());
	}

	@Test
	@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
	void commandLineRunnerWritesTiles() throws Exception {
		Path image = makeJpeg(800, 600);
		// Runs only when DISPLAY is non-empty. The JavaFX jars go on the module path, and the
		// runner, given only an image path, writes into photo.jpg.tiles beside the image.
		ProgramRun run = ProgramRun.run(List.of("--module-path", ProgramRun.javafxModulePath(), "--add-modules", "javafx.graphics,javafx.swing"),
				FXLineCommandRunner.class, null, image.toString());
		assertEquals(0, run.exitCode, run.stdout);
		assertTrue(Files.exists(dir.resolve("photo.jpg.tiles/ImageProperties.xml")));
		assertTrue(Files.exists(dir.resolve("photo.jpg.tiles/TileGroup0/2-3-2.jpg")));
	}

}
