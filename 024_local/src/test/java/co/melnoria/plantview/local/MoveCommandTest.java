/*
 * Checks export and import between separate in-memory databases. analyzeAndExport builds a folder
 * of four text files in two subfolders and analyzes it into database move-a. It then adds by plain
 * SQL a hotspot, its one coordinate row and a project element, and writes a single gzip dump that
 * every test reuses. Each test imports into its own database name, and run() sets the URL property
 * before every command, so tests never see each other's rows. A dump holds one line per row: a
 * table name, "=" and the row's quoted key-value fields. lines() and dump() read and rewrite these
 * lines so tests can build altered dumps.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>export</code> and <code>import</code> through the program's start and configuration, between in-memory
 * databases: a project analyzed in one (two buckets, four files) with a hotspot and a tree element added, exported once.
 */
class MoveCommandTest {

	@TempDir
	static Path workspace;

	/**
	 * Both are set once by analyzeAndExport and only read afterwards.
	 */
	private static Path folder;
	private static Path dump;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Each name gives a separate in-memory database, so "move-a" and "move-b" hold distinct data.
	 */
	private static String url(String db) {
		return "jdbc:hsqldb:mem:" + db + ";sql.syntax_db2=true";
	}

	/** Runs the command on the database, keeping what it prints. */
	private static int run(ByteArrayOutputStream out, String db, String... args) {
		// Set before every command, so consecutive runs in one test can target different
		// databases, such as an export from move-a right after an import into move-e.
		System.setProperty("viinplan.db.url", url(db));
		out.reset();
		PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
		return PlantviewLocal.run(args, print, print);
	}

	private int run(String db, String... args) {
		return run(out, db, args);
	}

	private static List<String> rows(String db, String sql) throws SQLException {
		return AnalyzeCommandTest.rows(url(db), sql);
	}

	private static List<String> lines(Path dump) throws IOException {
		// Decompresses the whole dump and splits it on line breaks, so the separators are dropped
		// from the returned lines.
		try (InputStream in = new GZIPInputStream(Files.newInputStream(dump))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().collect(Collectors.toList());
		}
	}

	private static Path dump(String name, Stream<String> lines) throws IOException {
		Path file = workspace.resolve(name);
		try (OutputStream gzip = new GZIPOutputStream(Files.newOutputStream(file))) {
			// Every line, the last one included, gets the platform line separator before the text
			// is compressed into the new dump.
			gzip.write(lines.map(line -> line + System.lineSeparator()).collect(Collectors.joining()).getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	@BeforeAll
	static void analyzeAndExport() throws Exception {
		folder = workspace.resolve("plant");
		// Two folders of two files each give the "2 buckets, 4 elements" that later imports print.
		for (String file : List.of("docs/a.txt", "docs/b.txt", "notes/c.txt", "notes/d.txt")) {
			Files.createDirectories(folder.resolve(file).getParent());
			Files.writeString(folder.resolve(file), "text of " + file);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(0, run(out, "move-a", "analyze", "--folder=" + folder), out::toString);
		// move-a holds exactly one project at this point, so the first row is its id.
		String project = rows("move-a", "SELECT id FROM projects").get(0);
		// Adds rows the analysis does not create: hotspot h1 titled Valve, its coordinate c1, and
		// element e1, which refers to docs/a.txt.
		try (Connection connection = DriverManager.getConnection(url("move-a"), "SA", "")) {
			connection.createStatement().executeUpdate("INSERT INTO projects_hotspots (partition_key, project_id, hotspot_id, title, notes, creation_type)"
					+ " VALUES ('local', '" + project + "', 'h1', 'Valve', 'leaks', 'MANUAL')");
			// Inserted without column names, so the values follow the table's column order; the
			// row refers to hotspot h1 of the same project.
			connection.createStatement().executeUpdate("INSERT INTO projects_hotspots_coords VALUES ('local', '" + project + "', 'h1', 'c1', 1.5, 2, -3, NULL)");
			connection.createStatement().executeUpdate("INSERT INTO projects_elements (partition_key, project_id, uuid, name, bucket_hash, bucket_element_hash,"
					+ " coords_x, axis_point1_x) VALUES ('local', '" + project + "', 'e1', 'A', 'docs', 'a.txt', 4.5, 0.25)");
		}
		dump = workspace.resolve("plant.dump");
		// Exported after the manual inserts, so the dump carries the hotspot, the coordinate and
		// the element.
		assertEquals(0, run(out, "move-a", "export", "--folder=" + folder, "--file=" + dump), out::toString);
	}

	@Test
	void anExportedProjectImportedIntoAnotherDatabaseExportsTheSame() throws Exception {
		assertEquals(0, run("move-b", "import", "--file=" + dump), out::toString);
		assertTrue(out.toString().contains("import plant (") && out.toString().contains("merging: 2 buckets, 4 elements"), out::toString);

		Path again = workspace.resolve("again.dump");
		assertEquals(0, run("move-b", "export", "--folder=" + folder, "--file=" + again), out::toString);
		List<String> lines = lines(dump);
		// Importing into an empty database and exporting again reproduces the dump line for line,
		// so every row and the export order survive the round trip.
		assertEquals(lines, lines(again));
		// Parents come before children: 1 project, 2 buckets, 4 bucket elements, 1 project
		// element, 1 hotspot and 1 coordinate.
		assertEquals(List.of("PROJECTS", "BUCKETS", "BUCKETS", "BUCKETS_ELEMENTS", "BUCKETS_ELEMENTS", "BUCKETS_ELEMENTS", "BUCKETS_ELEMENTS",
				"PROJECTS_ELEMENTS", "PROJECTS_HOTSPOTS", "PROJECTS_HOTSPOTS_COORDS"), lines.stream().map(line -> line.split("=")[0]).collect(Collectors.toList()));
	}

	@Test
	void replaceModeDeletesTheRowsThatAreNotInTheDumpMergeModeKeepsThem() throws Exception {
		// The reduced dump drops bucket element c.txt and the coordinate line, leaving 3 elements.
		Path less = dump("less.dump", lines(dump).stream().filter(line -> !line.contains("\"hash\":\"c.txt\"") && !line.startsWith("PROJECTS_HOTSPOTS_COORDS")));
		// Merge mode: the full import followed by the reduced one still leaves c.txt and the
		// coordinate in place.
		assertEquals(0, run("move-c", "import", "--file=" + dump), out::toString);
		assertEquals(0, run("move-c", "import", "--file=" + less), out::toString);
		assertEquals(List.of("docs a.txt", "docs b.txt", "notes c.txt", "notes d.txt"), rows("move-c", "SELECT bucket_hash, hash FROM buckets_elements ORDER BY 1, 2"));
		assertEquals(List.of("1"), rows("move-c", "SELECT COUNT(*) FROM projects_hotspots_coords"));

		// With --replace=true, rows missing from the dump are deleted: c.txt and the coordinate
		// go, while the hotspot and the project element stay, hence "0 1 1".
		assertEquals(0, run("move-c", "import", "--file=" + less, "--replace=true"), out::toString);
		assertTrue(out.toString().contains("replacing: 2 buckets, 3 elements"), out::toString);
		assertEquals(List.of("docs a.txt text/plain", "docs b.txt text/plain", "notes d.txt text/plain"),
				rows("move-c", "SELECT bucket_hash, hash, mime_type FROM buckets_elements ORDER BY 1, 2"));
		assertEquals(List.of("0 1 1"), rows("move-c", "SELECT (SELECT COUNT(*) FROM projects_hotspots_coords), (SELECT COUNT(*) FROM projects_hotspots),"
				+ " (SELECT COUNT(*) FROM projects_elements) FROM projects"));
	}

	@Test
	void anImportThatFailsChangesNothing() throws Exception {
		assertEquals(0, run("move-d", "import", "--file=" + dump), out::toString);
		// A snapshot of the project name and row counts, compared after each failed import.
		List<String> before = rows("move-d", "SELECT p.name, (SELECT COUNT(*) FROM projects_hotspots), (SELECT COUNT(*) FROM buckets_elements) FROM projects p");

		// not a dump
		Path text = Files.writeString(workspace.resolve("notes.dump"), "not a dump");
		// A plain text file fails at decompression; the command exits with 2 and quotes the gzip
		// error.
		assertEquals(2, run("move-d", "import", "--file=" + text));
		assertTrue(out.toString().contains("is not a project dump: Not in GZIP format"), out::toString);

		// a handler's rejection: another hotspot with the title of one the project has, in merge mode
		Path duplicate = dump("duplicate.dump", lines(dump).stream()
				.map(line -> line.startsWith("PROJECTS_HOTSPOTS=") ? line.replace("\"h1\"", "\"h2\"") : line.replace("\"name\":\"plant\"", "\"name\":\"renamed\"")));
		assertEquals(12, run("move-d", "import", "--file=" + duplicate), out::toString);
		assertTrue(out.toString().contains("import renamed (") && out.toString().contains("failed: [\"Valve\"]"), out::toString);
		assertEquals(before, rows("move-d", "SELECT p.name, (SELECT COUNT(*) FROM projects_hotspots), (SELECT COUNT(*) FROM buckets_elements) FROM projects p"));

		// a failure after the first merges: the storage element of a bucket element that is not in the backup
		Path backup = workspace.resolve("backup.dump");
		// A backup export of the original project, taken from move-a.
		assertEquals(0, run("move-a", "export", "--folder=" + folder, "--file=" + backup, "--backup=true"), out::toString);
		Path broken = dump("broken.dump", lines(backup).stream()
				.filter(line -> !(line.startsWith("BUCKETS_ELEMENTS=") && line.contains("\"hash\":\"a.txt\""))));
		// Restoring into the fresh database move-e hits a foreign key error and exits with 12.
		assertEquals(12, run("move-e", "import", "--file=" + broken, "--restore=true"), out::toString);
		assertTrue(out.toString().contains("foreign key no parent"), out::toString);
		// Neither the project nor any bucket element remains, although earlier steps of that
		// import had run. FROM (VALUES 0) yields one row even when the tables are empty.
		assertEquals(List.of("0 0"), rows("move-e", "SELECT (SELECT COUNT(*) FROM projects), (SELECT COUNT(*) FROM buckets_elements) FROM (VALUES 0)"));
		// The complete backup then restores into the same database, so the failed run left nothing
		// in its way.
		assertTrue(run("move-e", "import", "--file=" + backup, "--restore=true", "--owner=bob") == 0 && out.toString().contains("merging: 2 buckets, 4 elements"), out::toString);
	}
}
