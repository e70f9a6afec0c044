/*
 * Runs clone through PlantviewLocal.run, each test on its own in-memory database chosen by name.
 * BeforeAll writes folders a, b and an empty c, plus a gzip dump of project A built from one
 * TYPE=json line per row. Each test imports the dump, analyzes folder b and then clones a into b.
 * rows() snapshots every DataType table of a project, with the project id replaced by P, so that
 * source and target can be compared table by table. The tests check three things: a repeated clone
 * adds nothing, a failed clone changes neither project, and a row that already exists in the
 * target under the same key keeps its own values.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.projects.data.movement.DataType;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>clone</code> through the program's start and configuration on in-memory databases: project A imported from
 * a dump that the test writes (tags, hotspots with coords, links and tags, tree, 3D positions), folder B analyzed
 * with the same bucket and file names.
 */
class CloneCommandTest {

	/**
	 * The fixed id of project A in the dump; rows() replaces it with P.
	 */
	private static final String A = "a0a0a0a0-0000-4000-8000-00000000000a";

	/**
	 * Static, so one folder is shared by the whole class, as BeforeAll creates the folders and the
	 * dump only once.
	 */
	@TempDir
	static Path workspace;

	/**
	 * Written by BeforeAll and read by each import.
	 */
	private static Path dump;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private static String url(String db) {
		return "jdbc:hsqldb:mem:" + db + ";sql.syntax_db2=true";
	}

	private int run(String db, String... args) {
		// Set before every run, so each call uses the database named by the test; different names
		// keep the two tests apart.
		System.setProperty("viinplan.db.url", url(db));
		out.reset();
		PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
		return PlantviewLocal.run(args, print, print);
	}

	private static void update(String db, String sql) throws SQLException {
		try (Connection connection = DriverManager.getConnection(url(db), "SA", "")) {
			connection.createStatement().executeUpdate(sql);
		}
	}

	/** The rows of each table of the project (the tables of DataType but the change rows), its id replaced by P, sorted. */
	private static Map<String, List<String>> rows(String db, String projectId) throws SQLException {
		// Keeps the DataType order, so the comparison loop of the first test goes through the
		// tables in that order.
		Map<String, List<String>> tables = new LinkedHashMap<>();
		try (Connection connection = DriverManager.getConnection(url(db), "SA", "")) {
			for (DataType type : DataType.values()) {
				// TRIG_ types are skipped; all other types are compared.
				if (type.name().startsWith("TRIG_")) {
					continue;
				}
				List<String> rows = new ArrayList<>();
				// The PROJECTS table is keyed by id, the other tables by project_id.
				try (ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM " + type.table()
						+ " WHERE " + (type == DataType.PROJECTS ? "id" : "project_id") + " = '" + projectId + "'")) {
					while (rs.next()) {
						StringBuilder row = new StringBuilder();
						for (int column = 1; column <= rs.getMetaData().getColumnCount(); column++) {
							// Each value is written as COLUMN=value followed by a space, which is
							// why expected rows such as the coordinates row end with a space.
							row.append(rs.getMetaData().getColumnName(column)).append('=').append(rs.getString(column)).append(' ');
						}
						// With the id replaced, a row of A and the same row cloned into B read
						// alike.
						rows.add(row.toString().replace(projectId, "P"));
					}
				}
				// Natural ordering, so two snapshots compare equal whatever order the database
				// returns the rows in.
				rows.sort(null);
				tables.put(type.name(), rows);
			}
		}
		return tables;
	}

	private static String projectId(String db, String name) throws SQLException {
		try (Connection connection = DriverManager.getConnection(url(db), "SA", "");
				ResultSet rs = connection.createStatement().executeQuery("SELECT id FROM projects WHERE name = '" + name + "'")) {
			rs.next();
			return rs.getString(1);
		}
	}

	@BeforeAll
	static void foldersAndDump() throws Exception {
		// Both folders hold the same bucket and file names, but each file's content names its
		// folder, so the files differ between a and b.
		for (String folder : List.of("a", "b")) {
			for (String file : List.of("docs/plan.txt", "docs/valve.txt")) {
				Files.createDirectories(workspace.resolve(folder).resolve(file).getParent());
				Files.writeString(workspace.resolve(folder).resolve(file), folder + " " + file);
			}
		}
		// c is never analyzed, so no project is registered for it.
		Files.createDirectories(workspace.resolve("c"));
		// A BUCKETS_ELEMENTS line template: %s and %1$s both take the first argument, so "plan"
		// gives hash plan.txt and name plan.
		String element = "BUCKETS_ELEMENTS={\"id\":{\"projectId\":\"" + A + "\",\"bucketHash\":\"docs\",\"hash\":\"%s.txt\"},\"name\":\"%1$s\",\"ext\":\"txt\",\"mimeType\":\"text/plain\"}";
		// folderPath is folder a with the file system root removed; the other lines give A the
		// tags, hotspots with their coordinates, links and tags, a two-level tree and a 3D
		// position.
		List<String> lines = List.of(
				"PROJECTS={\"id\":\"" + A + "\",\"name\":\"a\",\"ownerId\":\"local\",\"createDate\":0,\"folder\":\"a\",\"folderPath\":\""
						+ workspace.getRoot().relativize(workspace.resolve("a")) + "\"}",
				"PROJECTS_VT_SETTINGS={\"projectId\":\"" + A + "\",\"bubblesNumber\":5,\"hotspotDistance\":15}",
				"PROJECTS_TAGS={\"id\":{\"projectId\":\"" + A + "\",\"tagId\":\"t1\"},\"name\":\"Leak\"}",
				"BUCKETS={\"id\":{\"projectId\":\"" + A + "\",\"hash\":\"docs\"},\"folder\":\"docs\",\"type\":\"MIME\"}",
				String.format(element, "plan"), String.format(element, "valve"),
				"BUCKETS_ELEMENTS_TAGS={\"projectId\":\"" + A + "\",\"bucketHash\":\"docs\",\"bucketElementHash\":\"valve.txt\",\"tagId\":\"t1\"}",
				"PROJECTS_ELEMENTS={\"id\":{\"projectId\":\"" + A + "\",\"uuid\":\"e1\"},\"name\":\"Plan\",\"bucketHash\":\"docs\",\"bucketElementHash\":\"plan.txt\",\"coords\":{\"x\":1.5}}",
				"PROJECTS_ELEMENTS={\"id\":{\"projectId\":\"" + A + "\",\"uuid\":\"e2\"},\"parentUuid\":\"e1\",\"name\":\"Valve\"}",
				"PROJECTS_HOTSPOTS={\"id\":{\"projectId\":\"" + A + "\",\"hotspotId\":\"h1\"},\"creationType\":\"MANUAL\",\"title\":\"Valve\",\"notes\":\"drips\"}",
				"PROJECTS_HOTSPOTS_COORDS={\"projectId\":\"" + A + "\",\"hotspotId\":\"h1\",\"coordsId\":\"c1\",\"coords\":{\"x\":1.5,\"y\":2,\"z\":-3}}",
				"PROJECTS_HOTSPOTS_LINKS={\"id\":{\"projectId\":\"" + A + "\",\"hotspotId\":\"h1\",\"bucketHash\":\"docs\",\"bucketElementHash\":\"valve.txt\"}}",
				"PROJECTS_HOTSPOTS_TAGS={\"id\":{\"projectId\":\"" + A + "\",\"hotspotId\":\"h1\",\"tagId\":\"t1\"}}",
				"PROJECTS_ELEMENTS_HOTSPOTS={\"id\":{\"projectId\":\"" + A + "\",\"elementUuid\":\"e1\",\"elementHotspotId\":\"eh1\"},\"hotspotId\":\"h1\",\"position\":{\"x\":0.25,\"y\":0.75}}",
				"PROJECTS_ELEMENTS_3D_POSITION={\"id\":{\"projectId\":\"" + A + "\",\"povElementUuid\":\"e1\",\"refElementUuid\":\"e2\"},\"position\":{\"x\":0.4,\"y\":0.6}}");
		dump = workspace.resolve("a.dump");
		// The lines are joined by newlines and gzip-compressed into a.dump.
		try (OutputStream gzip = new GZIPOutputStream(Files.newOutputStream(dump))) {
			gzip.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Imports A and analyzes B in the database; answers B's id. */
	private String importAndAnalyze(String db) throws SQLException {
		// out::toString builds the failure message only when the assertion fails.
		assertEquals(0, run(db, "import", "--file=" + dump), out::toString);
		assertEquals(0, run(db, "analyze", "--folder=" + workspace.resolve("b")), out::toString);
		return projectId(db, "b");
	}

	@Test
	void theTargetHoldsTheMetadataRowsOfTheSourceUnderItsIdOnceAndKeepsItsOwnFiles() throws Exception {
		// The snapshot is taken before the clone; the files and project rows of B must still match
		// it afterwards.
		String b = importAndAnalyze("clone-a");
		Map<String, List<String>> analyzed = rows("clone-a", b);

		assertEquals(0, run("clone-a", "clone", "--from=" + workspace.resolve("a"), "--to=" + workspace.resolve("b")), out::toString);
		// One count for each table that received rows; PROJECTS and the bucket tables are absent
		// because the clone adds none to them.
		assertTrue(out.toString().contains("clone a (" + A + ") to b (" + b + "): {PROJECTS_VT_SETTINGS=1, PROJECTS_TAGS=1, BUCKETS_ELEMENTS_TAGS=1,"
				+ " PROJECTS_ELEMENTS=2, PROJECTS_HOTSPOTS=1, PROJECTS_HOTSPOTS_COORDS=1, PROJECTS_HOTSPOTS_LINKS=1, PROJECTS_HOTSPOTS_TAGS=1,"
				+ " PROJECTS_ELEMENTS_HOTSPOTS=1, PROJECTS_ELEMENTS_3D_POSITION=1} rows added"), out::toString);
		Map<String, List<String>> source = rows("clone-a", A);
		Map<String, List<String>> target = rows("clone-a", b);
		for (String table : source.keySet()) {
			if (List.of("PROJECTS", "BUCKETS", "BUCKETS_ELEMENTS", "X_STORAGE_ELEMENTS").contains(table)) {
				// the project and the files found in B's folder stay B's (B's own file contents, checksums and storage state)
				assertEquals(analyzed.get(table), target.get(table), table);
			} else {
				assertEquals(source.get(table), target.get(table), table);
			}
		}
		// The coordinates come back as doubles in exponent form, and STATE is null because the
		// dump gives none.
		assertEquals(List.of("PARTITION_KEY=local PROJECT_ID=P HOTSPOT_ID=h1 COORDS_ID=c1 COORDS_X=1.5E0 COORDS_Y=2.0E0 COORDS_Z=-3.0E0 STATE=null "),
				target.get("PROJECTS_HOTSPOTS_COORDS"));

		// A second clone finds every row already present, adds none and leaves B exactly as the
		// first clone did.
		assertEquals(0, run("clone-a", "clone", "--from=" + workspace.resolve("a"), "--to=" + workspace.resolve("b")), out::toString);
		assertTrue(out.toString().contains("no row added, b holds them all"), out::toString);
		assertEquals(target, rows("clone-a", b));
	}

	@Test
	void theCloneNeverChangesTheSourceNorAnythingWhenTheTargetIsNoProject() throws Exception {
		String b = importAndAnalyze("clone-b");
		// B's own hotspot under the key of A's, with another title
		update("clone-b", "INSERT INTO projects_hotspots (partition_key, project_id, hotspot_id, title) VALUES ('local', '" + b + "', 'h1', 'Pump')");
		Map<String, List<String>> source = rows("clone-b", A);
		Map<String, List<String>> target = rows("clone-b", b);

		// Exit code 2 when the target folder has no project; both snapshots taken before the run
		// still match afterwards.
		assertEquals(2, run("clone-b", "clone", "--from=" + workspace.resolve("a"), "--to=" + workspace.resolve("c")));
		assertTrue(out.toString().contains("error: no project is registered for the folder '" + workspace.resolve("c") + "'"), out::toString);
		assertEquals(target, rows("clone-b", b));
		assertEquals(source, rows("clone-b", A));

		// The clone into b succeeds, yet B's hotspot h1 keeps its title Pump and A's h1 is not
		// added beside it; the source is unchanged.
		assertEquals(0, run("clone-b", "clone", "--from=" + workspace.resolve("a"), "--to=" + workspace.resolve("b")), out::toString);
		assertEquals(source, rows("clone-b", A));
		assertEquals(target.get("PROJECTS_HOTSPOTS"), rows("clone-b", b).get("PROJECTS_HOTSPOTS"));
	}
}
