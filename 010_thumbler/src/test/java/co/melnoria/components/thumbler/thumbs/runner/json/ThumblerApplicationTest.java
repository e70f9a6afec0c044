/*
 * Runs the thumbnail program as a child process and checks the files it writes. A helper builds an
 * Image and a request with a crop config and a preview config, then serializes them with Jackson
 * for standard input. The cases check the thumbs and ImageProperties.json, the code 8 response for
 * an absent image, and, when a display is set, the JavaFX command-line runner given only an image
 * path.
 */
package co.melnoria.components.thumbler.thumbs.runner.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.shared.ProgramRun;
import co.melnoria.components.shared.models.ImageSize;
import co.melnoria.components.thumbler.Image;
import co.melnoria.components.thumbler.thumbs.runner.FXThumbLineCommandRunner;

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

class ThumblerApplicationTest {

	private static final ObjectMapper mapper = new ObjectMapper();

	@TempDir
	Path dir;

	private Path makeJpeg(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, Color.RED, width, height, Color.BLUE));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		// A 200-pixel white disc sits on a red-to-blue gradient. The file is always photo.jpg in
		// the temporary folder.
		g.fillOval(width / 2 - 100, height / 2 - 100, 200, 200);
		g.dispose();
		Path path = dir.resolve("photo.jpg");
		ImageIO.write(image, "jpg", path.toFile());
		return path;
	}

	/** The request as the analyzer's ThumblerDelegate builds it. */
	private String request(Path imagePath, Path thumbsPath) throws Exception {
		Image image = new Image();
		image.setPath(imagePath);
		// The declared size matches the 1000x600 image written by the main case. The missing-image
		// case sends the same size for a file that does not exist.
		image.setSize(ImageSize.with(1000, 600));
		image.setName("photo");
		image.setExtension("jpg");
		image.setThumbsPath(thumbsPath);
		ThumblerRequest request = new ThumblerRequest();
		request.addConfig(ConfigFactory.crop(512, 512, 1.2, "cropped.jpg"));
		request.addConfig(ConfigFactory.preview(640, 480, "preview.jpg"));
		request.singleImage(image);
		return mapper.writeValueAsString(request);
	}

	@Test
	void writesThumbsAndProperties() throws Exception {
		Path thumbs = dir.resolve("photo.jpg.thumbs");
		ProgramRun run = ProgramRun.run(ThumblerApplication.class, request(makeJpeg(1000, 600), thumbs));
		assertEquals(0, run.exitCode, run.stdout);
		assertEquals(0, mapper.readTree(run.stdout).get("code").asInt());
		BufferedImage preview = ImageIO.read(thumbs.resolve("preview.jpg").toFile());
		assertEquals(640, preview.getWidth());
		// The 1000x600 image fits into 640x480 at a scale of min(0.64, 0.8) = 0.64, giving
		// 640x384.
		assertEquals(384, preview.getHeight());
		BufferedImage cropped = ImageIO.read(thumbs.resolve("cropped.jpg").toFile());
		assertEquals(512, cropped.getWidth());
		assertEquals(512, cropped.getHeight());
		JsonNode properties = mapper.readTree(thumbs.resolve("ImageProperties.json").toFile());
		assertEquals(640, properties.at("/thumbs/PREVIEW/size/width").asInt());
		assertEquals("cropped.jpg", properties.at("/thumbs/CROP/name").asText());
	}

	@Test
	void missingImageGivesCode8() throws Exception {
		ProgramRun run = ProgramRun.run(ThumblerApplication.class, request(dir.resolve("missing.jpg"), dir.resolve("missing.jpg.thumbs")));
		assertEquals(8, run.exitCode, run.stdout);
		JsonNode response = mapper.readTree(run.stdout);
		assertEquals(8, response.get("code").asInt());
		// One error entry is expected, for the single image in the request.
		assertEquals(1, response.get("errors").size());
	}

	@Test
	@EnabledIfEnvironmentVariable(named = "DISPLAY", matches = ".+")
	void commandLineRunnerWritesThumbs() throws Exception {
		Path image = makeJpeg(1000, 600);
		// Runs only when a display is set. The JavaFX jars from the class path go on the module
		// path. Given no request, the runner must still write preview.jpg and cropped.jpg into
		// photo.jpg.thumbs beside the image.
		ProgramRun run = ProgramRun.run(List.of("--module-path", ProgramRun.javafxModulePath(), "--add-modules", "javafx.graphics,javafx.swing"),
				FXThumbLineCommandRunner.class, null, image.toString());
		assertEquals(0, run.exitCode, run.stdout);
		assertTrue(Files.exists(dir.resolve("photo.jpg.thumbs/preview.jpg")));
		assertTrue(Files.exists(dir.resolve("photo.jpg.thumbs/cropped.jpg")));
	}

}
