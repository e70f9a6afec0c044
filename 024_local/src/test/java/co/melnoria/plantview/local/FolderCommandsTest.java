/*
 * Runs the folder commands end to end by calling PlantviewLocal.run, then checks the exit code,
 * the printed text, the files on disk and the database rows. Before any test, system properties
 * point every run at one shared in-memory HSQLDB database in DB2 syntax and at the predefined
 * folders. Tests therefore share the database and tell their projects apart by folder name. Each
 * test gets its own temporary workspace, and rows are read through AnalyzeCommandTest's helper on
 * the same URL.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>create</code>, <code>rename</code>, <code>delete</code> and <code>explore</code> through the program's start
 * and configuration, on an in-memory database, with the predefined folders <code>photos,plans</code>.
 */
class FolderCommandsTest {

	/**
	 * Every run and every rows() call reaches this same named in-memory database, so rows written
	 * by one command are visible to the next command and to the checks.
	 */
	private static final String DB_URL = "jdbc:hsqldb:mem:folders;sql.syntax_db2=true";

	/**
	 * A non-static field, so JUnit makes a fresh directory for each test method.
	 */
	@TempDir
	Path workspace;

	/**
	 * JUnit builds a new instance per test method, so each test has its own buffer. run() also
	 * clears it, so printed() holds only the last command's output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void settings() {
		// Static and set once for the whole class: all runs use this database and the folder list
		// photos,plans, which create then makes inside each project.
		System.setProperty("viinplan.db.url", DB_URL);
		System.setProperty("viinplan.data.folders", "photos,plans");
	}

	/** Runs the command line, keeping what it prints on both streams. */
	private int run(String... args) {
		out.reset();
		// Autoflush makes each printed line reach the buffer at once. Passing the same stream as
		// both output and error keeps the two in order in one buffer.
		PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
		return PlantviewLocal.run(args, print, print);
	}

	private String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void jpeg(Path file) throws IOException {
		// An all-black 64x48 image without an alpha channel, written as a real JPEG file for the
		// analysis to find.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file.toFile());
	}

	private static List<String> rows(String sql) throws SQLException {
		// Each row comes back as one string with its columns joined by a space, as the expected
		// "name path" values below show.
		return AnalyzeCommandTest.rows(DB_URL, sql);
	}

	@Test
	void createMakesTheFolderWithItsPredefinedFoldersAndRegistersIt() throws Exception {
		Path project = workspace.resolve("create");
		// printed() is the assertion message, so a failure shows what the command wrote.
		assertEquals(0, run("create", "--folder=" + project), printed());
		assertTrue(printed().contains("project create registered"), printed());
		for (String folder : List.of(".cache", "photos", "plans")) {
			assertTrue(Files.isDirectory(project.resolve(folder)), folder);
			assertTrue(printed().contains(project.resolve(folder).toString()), printed());
		}
		// folder_path is stored relative to the filesystem root: for a project at /tmp/w/create
		// the row reads "create tmp/w/create".
		assertEquals(List.of("create " + project.getRoot().relativize(project)),
				rows("SELECT name, folder_path FROM projects WHERE name = 'create'"));
	}

	@Test
	void renameMovesFilesAndCacheThenAnalyzesAgainAndRollsBackOnError() throws Exception {
		Path project = workspace.resolve("rename");
		assertEquals(0, run("create", "--folder=" + project), printed());
		jpeg(project.resolve("photos/photo.jpg"));
		// Analyzing first creates the cache (thumbs and tiles) that the renames below must carry
		// along.
		assertEquals(0, run("analyze", "--folder=" + project), printed());
		Path cache = project.resolve(".cache");

		// Renaming a bucket also renames its folder under .cache, and the command prints that move
		// as "old -> new".
		assertEquals(0, run("rename", "--folder=" + project, "--bucket=photos", "--to=pictures"), printed());
		assertTrue(printed().contains("renamed " + cache.resolve("photos") + " -> " + cache.resolve("pictures")), printed());
		// The element is addressed as bucket/file; the new name is a bare file name in the same
		// bucket.
		assertEquals(0, run("rename", "--folder=" + project, "--element=pictures/photo.jpg", "--to=pump.jpg"), printed());
		assertTrue(Files.exists(project.resolve("pictures/pump.jpg")));
		assertTrue(Files.exists(cache.resolve("pictures/pump.jpg.thumbs/preview.jpg")));
		assertTrue(Files.exists(cache.resolve("pictures/pump.jpg.tiles/ImageProperties.xml")));
		assertFalse(Files.exists(project.resolve("photos")));
		assertFalse(Files.exists(cache.resolve("pictures/photo.jpg.thumbs")));
		// the analysis of each rename made the rows follow
		assertEquals(List.of("pictures pump.jpg"), rows("SELECT be.bucket_hash, be.hash FROM buckets_elements be JOIN projects p ON p.id = be.project_id WHERE p.name = 'rename'"));

		// an element that does not exist, a target that exists: nothing moves
		assertEquals(2, run("rename", "--folder=" + project, "--element=pictures/missing.jpg", "--to=x.jpg"));
		// A missing element is a bad argument: the command exits with 2 and prints an error line.
		assertTrue(printed().contains("error: the project has no element 'pictures/missing.jpg'"), printed());
		// plans already exists as a predefined folder, so the move throws
		// FileAlreadyExistsException and the command exits with 1, not the 2 of a bad argument.
		assertEquals(1, run("rename", "--folder=" + project, "--bucket=pictures", "--to=plans"));
		assertTrue(printed().contains("rename failed: java.nio.file.FileAlreadyExistsException"), printed());
		// After the failed rename, both the file and its cache are still under the old names.
		assertTrue(Files.exists(project.resolve("pictures/pump.jpg")));
		assertTrue(Files.exists(cache.resolve("pictures/pump.jpg.thumbs")));

		// a name without extension: the file follows, the analysis knows no such type and deletes the element
		assertEquals(0, run("rename", "--folder=" + project, "--element=pictures/pump.jpg", "--to=pumpview"), printed());
		assertTrue(printed().contains("renamed " + project.resolve("pictures/pump.jpg") + " -> " + project.resolve("pictures/pumpview")), printed());
		// The new analysis reports deleting the element under its old path, with its old
		// image/jpeg type.
		assertTrue(printed().contains("DONE DELETE image/jpeg pictures/pump.jpg"), printed());
	}

	@Test
	void deleteRemovesTheProjectFolder() throws Exception {
		Path project = workspace.resolve("delete");
		assertEquals(0, run("create", "--folder=" + project), printed());
		jpeg(project.resolve("photos/photo.jpg"));
		// a link to a folder outside the project goes, not what it points to
		Path outside = Files.createDirectory(workspace.resolve("outside"));
		jpeg(outside.resolve("kept.jpg"));
		Files.createSymbolicLink(project.resolve("plans/linked"), outside);
		assertEquals(0, run("delete", "--folder=" + project), printed());
		// The whole project folder is gone, including .cache and the link inside plans.
		assertFalse(Files.exists(project));
		assertTrue(Files.exists(outside.resolve("kept.jpg")));
	}

	@Test
	void exploreListsTheFilesWhoseNameMatchesTheGlob() throws Exception {
		jpeg(workspace.resolve("a.jpg"));
		Files.writeString(workspace.resolve("b.txt"), "b");
		Files.createDirectory(workspace.resolve("sub"));
		assertEquals(0, run("explore", "--path=" + workspace, "--glob=*.jpg"), printed());
		// Each line shows the kind, a padded size, the permissions and the name. The directory
		// appears despite the glob and shows "-" as its size. (?s) lets other lines come between
		// the matched ones.
		assertTrue(printed().matches("(?s).*FILE +\\d+ rw- a\\.jpg\n.*DIRECTORY +- rw- sub\n.*"), printed());
		assertFalse(printed().contains("b.txt"), printed());
		// A storage line is also printed; only its prefix is checked here.
		assertTrue(printed().contains("storage --- "), printed());
	}
}
