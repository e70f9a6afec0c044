/*
 * Runs analyze and then clean through PlantviewLocal.run on an in-memory database, reusing the
 * image, pdf and rows helpers of AnalyzeCommandTest. The first test deletes two of three elements
 * and checks several results: the files, a bucket folder left empty, the cache folders, the
 * element and storage rows, the PRJCLEANER task, and a later complete analysis that finds nothing
 * to change. The second test shows that one unknown name rejects the whole request. It also shows
 * that, with --restrict=true, an element referenced by a projects_elements row fails and keeps its
 * file, its cache and its rows.
 */
package co.melnoria.plantview.local;

import static co.melnoria.plantview.local.AnalyzeCommandTest.image;
import static co.melnoria.plantview.local.AnalyzeCommandTest.pdf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>clean</code> through the program's start and configuration, on an in-memory database,
 * on folders that <code>analyze</code> made a project of.
 */
class CleanCommandTest {

	/**
	 * A database of its own, so rows left by the analyze tests do not mix with these.
	 */
	private static final String DB_URL = "jdbc:hsqldb:mem:clean;sql.syntax_db2=true";
	/**
	 * A WHERE clause limiting a query to the project whose folder is 'plant'; callers append
	 * further conditions with AND.
	 */
	private static final String PLANT = " WHERE project_id IN (SELECT id FROM projects WHERE folder = 'plant')";

	@TempDir
	Path workspace;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void settings() {
		System.setProperty("viinplan.db.url", DB_URL);
	}

	/** Runs the command with these arguments, keeping what it prints. */
	private int run(String... args) {
		out.reset();
		// Output and errors go to one buffer, so error messages can be checked in out.
		PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
		return PlantviewLocal.run(args, print, print);
	}

	private static List<String> rows(String sql) throws SQLException {
		return AnalyzeCommandTest.rows(DB_URL, sql);
	}

	/**
	 * The project is found by folder_path, which holds the folder with its root removed; the
	 * result is its sorted bucket/hash names joined by spaces, e.g. "plans/plan.pdf".
	 */
	private static String elements(Path project) throws SQLException {
		return String.join(" ", rows("SELECT be.bucket_hash || '/' || be.hash FROM buckets_elements be JOIN projects p ON p.id = be.project_id"
				+ " WHERE p.folder_path = '" + project.getRoot().relativize(project) + "' ORDER BY 1"));
	}

	@Test
	void cleanTwoElementsOfAnAnalyzedFolder() throws Exception {
		Path project = workspace.resolve("plant");
		image(project.resolve("photos/photo.jpg"), 320, 240, "jpg");
		image(project.resolve("plans/drawing.png"), 300, 200, "png");
		pdf(project.resolve("plans/plan.pdf"), 1);
		assertEquals(0, run("analyze", "--folder=" + project), out.toString());
		// Read before the clean, to compare with the size the cleaner recorded.
		long photoSize = Files.size(project.resolve("photos/photo.jpg"));

		assertEquals(0, run("clean", "--folder=" + project, "--elements=photos/photo.jpg,plans/drawing.png"), out.toString());
		// Checks the task line and the two element lines together and in this order.
		assertTrue(out.toString().contains(": DONE\n  DONE photos/photo.jpg\n  DONE plans/drawing.png\n"), out.toString());

		Path cache = project.resolve(".cache");
		// photo.jpg was the only file under photos/, so the folder itself is removed once it is
		// empty.
		assertFalse(Files.exists(project.resolve("photos")), "the emptied bucket folder");
		assertFalse(Files.exists(project.resolve("plans/drawing.png")));
		for (String gone : List.of("photos/photo.jpg.thumbs", "photos/photo.jpg.tiles", "plans/drawing.png.thumbs", "plans/drawing.png.tiles")) {
			assertFalse(Files.exists(cache.resolve(gone)), gone);
		}
		assertTrue(Files.exists(project.resolve("plans/plan.pdf")));
		assertTrue(Files.exists(cache.resolve("plans/plan.pdf.thumbs/preview.jpg")));
		assertTrue(Files.exists(cache.resolve("plans/plan.pdf.tiles/ImageProperties.xml")));
		assertEquals("plans/plan.pdf", elements(project));
		assertEquals(List.of("plans/plan.pdf"), rows("SELECT bucket_hash || '/' || bucket_element_hash FROM x_storage_elements" + PLANT));
		assertEquals(List.of("PRJCLEANER DONE 2"), rows("SELECT name || ' ' || state || ' ' || target_done FROM tasks" + PLANT + " AND name = 'PRJCLEANER'"));
		// the size of the element with its cache, read before the delete
		String size = rows("SELECT size FROM cleaner_task_elements" + PLANT + " AND bucket_element_hash = 'photo.jpg'").get(0);
		// The recorded size is larger than the file alone because it also counts the cache.
		assertTrue(Long.parseLong(size) > photoSize, size);

		// A complete analysis afterwards inserts and deletes nothing, so the folder and the
		// database agree.
		assertEquals(0, run("analyze", "--folder=" + project, "--complete=true"), out.toString());
		assertFalse(out.toString().contains("INSERT") || out.toString().contains("DELETE"), out.toString());
	}

	@Test
	void anUnknownNameOrAnElementOfTheTreeWithRestrictIsKept() throws Exception {
		Path project = workspace.resolve("site");
		image(project.resolve("plans/drawing.png"), 300, 200, "png");
		assertEquals(0, run("analyze", "--folder=" + project), out.toString());

		// Exit code 2 when one name is unknown; the known element beside it is not deleted either
		// (checked below).
		assertEquals(2, run("clean", "--folder=" + project, "--elements=plans/drawing.png,plans/missing.png"));
		assertTrue(out.toString().contains("holds no element 'plans/missing.png'"), out.toString());
		assertTrue(Files.exists(project.resolve("plans/drawing.png")));
		assertEquals("plans/drawing.png", elements(project));

		try (Connection connection = DriverManager.getConnection(DB_URL, "SA", "")) {
			// Adds a projects_elements row with uuid tree-1 that points at drawing.png of project
			// 'site', so the element is in use by the tree.
			connection.createStatement().executeUpdate("INSERT INTO projects_elements (partition_key, project_id, uuid, bucket_hash, bucket_element_hash)"
					+ " SELECT 'local', id, 'tree-1', 'plans', 'drawing.png' FROM projects WHERE folder = 'site'");
		}
		// With --restrict=true an element still referenced by the tree fails with
		// CleanerElementInTreeException, and the exit code is not 0.
		assertNotEquals(0, run("clean", "--folder=" + project, "--elements=plans/drawing.png", "--restrict=true"));
		assertTrue(out.toString().contains(": ERROR - Some elements could not be deleted\n  FAILED plans/drawing.png - CleanerElementInTreeException"), out.toString());
		assertTrue(Files.exists(project.resolve("plans/drawing.png")));
		assertTrue(Files.exists(project.resolve(".cache/plans/drawing.png.thumbs/preview.jpg")));
		assertEquals("plans/drawing.png", elements(project));
		// The referencing row itself is left in place.
		assertEquals(List.of("tree-1"), rows("SELECT uuid FROM projects_elements"));
	}
}
