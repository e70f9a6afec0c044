/*
 * Drives the analyze command end to end through PlantviewLocal.run, on an in-memory HSQLDB
 * database whose URL goes into a system property before any test runs. Each test builds sample
 * images and PDFs in a temporary folder, runs the command, and checks three things: the printed
 * lines, the database rows and the files under the project's .cache folder. The static helpers
 * rows, image and pdf are reused by the other command tests of the package. The main test runs a
 * second, complete analysis after deleting one file and adding another, and checks that only the
 * changed elements are touched.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>analyze</code> through the program's start and configuration, on an in-memory database,
 * with the plug-in programs started as child processes on the test class path.
 */
class AnalyzeCommandTest {

	/**
	 * A named in-memory database with DB2 syntax mode on, shared by both tests of the class;
	 * rows() opens the same URL, so it reads what the program wrote.
	 */
	private static final String DB_URL = "jdbc:hsqldb:mem:analyze;sql.syntax_db2=true";

	/**
	 * An instance field, so JUnit gives each test its own empty folder.
	 */
	@TempDir
	Path workspace;

	/**
	 * Both buffers are reused by every run and emptied at the start of analyze(), so assertions
	 * only see the output of the last run.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeAll
	static void settings() {
		// Set once before any test, so every PlantviewLocal.run of this class connects to DB_URL.
		System.setProperty("viinplan.db.url", DB_URL);
	}

	/** Runs <code>analyze</code> with these parameters, keeping what it prints. */
	private int analyze(String... parameters) {
		out.reset();
		err.reset();
		// The command name goes first, then the given parameters in order, e.g. analyze
		// --folder=... --complete=true.
		String[] args = Stream.concat(Stream.of("analyze"), Stream.of(parameters)).toArray(String[]::new);
		// Auto-flush keeps the buffers current, and UTF-8 matches the decoding in assertPrinted;
		// the return value is the program's exit code.
		return PlantviewLocal.run(args, new PrintStream(out, true, StandardCharsets.UTF_8), new PrintStream(err, true, StandardCharsets.UTF_8));
	}

	private static List<String> rows(String sql) throws SQLException {
		return rows(DB_URL, sql);
	}

	/** The rows of a query, each the values of its columns joined by a space. */
	static List<String> rows(String url, String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		// Connects as SA with an empty password; the connection and the result set are closed by
		// the try block.
		try (Connection connection = DriverManager.getConnection(url, "SA", ""); ResultSet rs = connection.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				// JDBC columns start at 1; a SQL NULL comes back as a Java null, which String.join
				// writes as "null", e.g. "photos photo.jpg image/jpeg 320 240 null" for an image
				// with no page count.
				for (int column = 1; column <= rs.getMetaData().getColumnCount(); column++) {
					row.add(rs.getString(column));
				}
				rows.add(String.join(" ", row));
			}
		}
		return rows;
	}

	/**
	 * Fills the image with a blue-to-orange diagonal gradient rather than one colour, creates the
	 * parent folders, writes it in the named ImageIO format and returns the same path.
	 */
	static Path image(Path file, int width, int height, String format) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setPaint(new GradientPaint(0, 0, Color.BLUE, width, height, Color.ORANGE));
		graphics.fillRect(0, 0, width, height);
		// Releases the graphics context before the image is encoded.
		graphics.dispose();
		Files.createDirectories(file.getParent());
		ImageIO.write(image, format, file.toFile());
		return file;
	}

	/**
	 * Writes an A6 PDF of that many pages, each stroking one 100-point square placed 40 points
	 * higher than on the page before; it does not create parent folders, so the caller must create
	 * them first (plans/ already exists when plan.pdf is written).
	 */
	static void pdf(Path file, int pages) throws IOException {
		try (PDDocument document = new PDDocument()) {
			for (int page = 0; page < pages; page++) {
				PDPage pdPage = new PDPage(PDRectangle.A6);
				document.addPage(pdPage);
				try (PDPageContentStream content = new PDPageContentStream(document, pdPage)) {
					content.addRect(20, 20 + page * 40, 100, 100);
					content.stroke();
				}
			}
			document.save(file.toFile());
		}
	}

	/**
	 * The first run registers the project and inserts all four files; the second run uses
	 * --complete=true after a delete and an add.
	 */
	@Test
	void analyzeAProjectFolderThenAnalyzeItCompletelyAfterChanges() throws Exception {
		Path project = workspace.resolve("plant");
		image(project.resolve("photos/photo.jpg"), 320, 240, "jpg");
		image(project.resolve("photos/pano.jpg"), 512, 256, "jpg");
		image(project.resolve("plans/drawing.png"), 300, 200, "png");
		pdf(project.resolve("plans/plan.pdf"), 2);

		// The message joins both outputs, so a failure shows what the program printed.
		assertEquals(0, analyze("--folder=" + project), out + "" + err);
		assertPrinted("project plant registered", ": DONE\n", "DONE INSERT image/jpeg photos/photo.jpg",
				"DONE INSERT image/x-equirectangular-panorama photos/pano.jpg", "DONE INSERT image/png plans/drawing.png",
				"DONE INSERT application/pdf plans/plan.pdf");

		// A single ANALYZER task whose target total and done count are both 4, one for each file.
		assertEquals(List.of("ANALYZER DONE 4 4"), rows("SELECT name, state, target_total, target_done FROM tasks"));
		// One bucket per top-level folder, named after it, of type MIME; the panorama is told
		// apart from the plain JPEG by its MIME type alone (row 209).
		assertEquals(List.of("photos MIME", "plans MIME"), rows("SELECT hash, type FROM buckets ORDER BY hash"));
		assertEquals(List.of("photos pano.jpg image/x-equirectangular-panorama 512 256 null", "photos photo.jpg image/jpeg 320 240 null",
				"plans drawing.png image/png 300 200 null", "plans plan.pdf application/pdf 1488 2097 2"),
				rows("SELECT bucket_hash, hash, mime_type, dimension_width, dimension_height, pages FROM buckets_elements ORDER BY bucket_hash, hash"));
		// Every analyzer element row ended DONE, grouped into a single count of 4.
		assertEquals(List.of("DONE 4"), rows("SELECT state, COUNT(*) FROM analyzer_task_elements GROUP BY state"));
		Path cache = project.resolve(".cache");
		// Each element has a preview and a cropped thumbnail, plus tiles whose layout depends on
		// its kind.
		for (String element : List.of("photos/photo.jpg", "photos/pano.jpg", "plans/drawing.png", "plans/plan.pdf")) {
			assertTrue(Files.exists(cache.resolve(element + ".thumbs/preview.jpg")), element);
			assertTrue(Files.exists(cache.resolve(element + ".thumbs/cropped.jpg")), element);
			// Zoomify tiles, cube tiles <level>/<face>/<y>/<x>.jpg for the panorama
			assertTrue(Files.exists(cache.resolve(element + (element.contains("pano") ? ".tiles/1/f/0/0.jpg" : ".tiles/TileGroup0/0-0-0.jpg"))), element);
		}
		// Face f is already checked in the loop above; these are the other five cube faces of the
		// panorama.
		for (String face : List.of("r", "b", "l", "u", "d")) {
			assertTrue(Files.exists(cache.resolve("photos/pano.jpg.tiles/1/" + face + "/0/0.jpg")), face);
		}
		// Kept so that the last check can show the unchanged photo's cache was not written again
		// by the complete run.
		FileTime photoPreview = Files.getLastModifiedTime(cache.resolve("photos/photo.jpg.thumbs/preview.jpg"));

		// one file deleted, one added: a complete analysis deletes the one and inserts the other
		Files.delete(project.resolve("plans/drawing.png"));
		image(project.resolve("plans/valve.jpg"), 200, 300, "jpg");
		assertEquals(0, analyze("--folder=" + project, "--complete=true"), out + "" + err);
		// photo.jpg is reported as an UPDATE, yet its preview keeps the same modification time
		// (checked at the end).
		assertPrinted("DONE DELETE image/png plans/drawing.png", "DONE INSERT image/jpeg plans/valve.jpg", "DONE UPDATE image/jpeg photos/photo.jpg");
		// The project already exists, so the second run must not register it again.
		assertFalse(out.toString().contains("registered"));
		assertEquals(List.of("photos pano.jpg", "photos photo.jpg", "plans plan.pdf", "plans valve.jpg"),
				rows("SELECT bucket_hash, hash FROM buckets_elements ORDER BY bucket_hash, hash"));
		// The storage rows follow the element rows: drawing.png is gone and valve.jpg is added.
		assertEquals(List.of("photos pano.jpg", "photos photo.jpg", "plans plan.pdf", "plans valve.jpg"),
				rows("SELECT bucket_hash, bucket_element_hash FROM x_storage_elements ORDER BY bucket_hash, bucket_element_hash"));
		assertFalse(Files.exists(cache.resolve("plans/drawing.png.thumbs")));
		assertFalse(Files.exists(cache.resolve("plans/drawing.png.tiles")));
		assertTrue(Files.exists(cache.resolve("plans/valve.jpg.tiles/ImageProperties.xml")));
		assertEquals(photoPreview, Files.getLastModifiedTime(cache.resolve("photos/photo.jpg.thumbs/preview.jpg")));
	}

	private void assertPrinted(String... lines) {
		for (String line : lines) {
			assertTrue(out.toString(StandardCharsets.UTF_8).contains(line), line + " not in:\n" + out);
		}
	}

	@Test
	void aFolderThatDoesNotExistIsAnError() {
		// Exit code 2 for a folder that does not exist, with the message on the error stream.
		assertEquals(2, analyze("--folder=" + workspace.resolve("missing")));
		assertTrue(err.toString(StandardCharsets.UTF_8).contains("missing' does not exist"), err.toString(StandardCharsets.UTF_8));
	}
}
