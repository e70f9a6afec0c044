/*
 * Checks the recap command on a scan project generated in the temporary workspace. The project is
 * a zipped .rcp holding one XML entry, plus a Support folder with the scan files of two scenes and
 * a cache folder of headers and maps. A registry system property names the folder where the
 * program finds decap: a stub folder for the successful run, a counting shell script for the
 * failing one. clearRegistry removes the property after each test, while the database URL set once
 * stays for all. The checks cover exit codes, printed states, task rows, the XML of each resulting
 * .rcp and the file set in each Support folder.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>recap</code> through the program's start and configuration, on an in-memory database, on a generated
 * ReCap project of two scenes: ScanA (unstructured: imported again by decap) and ScanB (structured: built).
 */
class RecapCommandTest {

	private static final String DB_URL = "jdbc:hsqldb:mem:recap;sql.syntax_db2=true";
	private static final String REGISTRY = "viinplan.recap.registry";
	/**
	 * Scene ids in braces, each written as PCPid, Scan ID and VoxelTreeRunTime Id; the checks use
	 * them to see which .rcp refers to which scene.
	 */
	private static final String ID_A = "{0a1b2c3d-1111-4222-8333-444455556666}", ID_B = "{9f8e7d6c-aaaa-4bbb-8ccc-ddddeeeeffff}";
	// cache ids in upper case, as ReCap may write them
	private static final String CACHE_A = "A1B2C3D4E5F60718293A4B5C6D7E8F90", CACHE_B = "B0C1D2E3F4A5968778695A4B3C2D1E0F";
	/**
	 * GROUP_MAP is listed inside GroupInfo and DEFAULT_MAP as the "Default Map"; the LIGHT run
	 * keeps only the second.
	 */
	private static final String GROUP_MAP = "6E6F7071727374757677787980818283", DEFAULT_MAP = "D0D1D2D3D4D5D6D7D8D9DADBDCDDDEDF";

	@TempDir
	Path workspace;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeAll
	static void settings() {
		System.setProperty("viinplan.db.url", DB_URL);
	}

	@AfterEach
	void clearRegistry() {
		// Cleared after each test, so one test's decap folder cannot reach the next test.
		System.clearProperty(REGISTRY);
	}

	private int recap(Path project, String type) {
		out.reset();
		// Two autoflushing streams on the same buffer collect output and errors together.
		return PlantviewLocal.run(new String[] { "recap", "--folder=" + project, "--type=" + type }, new PrintStream(out, true, StandardCharsets.UTF_8),
				new PrintStream(out, true, StandardCharsets.UTF_8));
	}

	private static List<String> rows(String sql) throws SQLException {
		return AnalyzeCommandTest.rows(DB_URL, sql);
	}

	/** <code>scans/plant.rcp</code> and <code>scans/plant Support</code>: the scans, their cache and the maps' cache. */
	private static Path recapProject(Path project) throws IOException {
		// createDirectories returns the cache folder; its parent is the Support folder that holds
		// the scene files.
		Path support = Files.createDirectories(project.resolve("scans/plant Support/Temporary Cache Files")).getParent();
		// Each scan file has a header line with its scene id followed by 100 point lines.
		Files.writeString(support.resolve("ScanA.rcs"), "RCS " + ID_A + "\n" + "points A\n".repeat(100));
		Files.writeString(support.resolve("ScanB.rcs"), "RCS " + ID_B + "\n" + "points B\n".repeat(100));
		// Only ScanB has an .rcc file; its STRUCTURED ShotInfo points at that file, while ScanA's
		// points at its .rcs.
		Files.writeString(support.resolve("ScanB.rcc"), "RCC ScanB\n");
		// Cache files carry the ids as their names: a header .rch for each scene, a .rcv for
		// ScanB, and two .rcm maps. Each file's content is its own name.
		for (String cache : List.of(CACHE_A + ".rch", CACHE_B + ".rch", CACHE_B + "_0.rcv", GROUP_MAP + ".rcm", DEFAULT_MAP + ".rcm")) {
			Files.writeString(support.resolve("Temporary Cache Files").resolve(cache), cache);
		}
		// All paths are Windows-style and relative to the scans folder. Both nodes point at their
		// .rcs file, with translation (1, 2, 0) and a 45-degree rotation about z.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Autodesk><Project>"
				+ "<ShotInfo id=\"" + CACHE_A + "\" PCPid=\"" + ID_A + "\" name=\"ScanA\" type=\"UNSTRUCTURED\" relativePath=\".\\plant Support\\ScanA.rcs\"/>"
				+ "<ShotInfo id=\"" + CACHE_B + "\" PCPid=\"" + ID_B + "\" name=\"ScanB\" type=\"STRUCTURED\" relativePath=\".\\plant Support\\ScanB.rcc\"/>"
				+ "<GroupInfo><map id=\"" + GROUP_MAP + "\"/><GroupInfo id=\"" + CACHE_A + "\" name=\"ScanA\"/><GroupInfo id=\"" + CACHE_B + "\" name=\"ScanB\"/></GroupInfo>"
				+ "<map name=\"Default Map\" id=\"" + DEFAULT_MAP + "\"/></Project>"
				+ "<ProjectNavigator><Scans><Scan ID=\"" + ID_A + "\"/><Scan ID=\"" + ID_B + "\"/></Scans></ProjectNavigator><Nodes>"
				+ Stream.of("A", "B").map(s -> "<VoxelTreeRunTime Id=\"" + ("A".equals(s) ? ID_A : ID_B) + "\"><NodeName Value=\"Scan" + s
						+ "\"/><RelativePath Value=\".\\plant Support\\Scan" + s + ".rcs\"/><Translation x=\"1\" y=\"2\" z=\"0\"/><Rotation x=\"0\" y=\"0\" z=\"45\"/></VoxelTreeRunTime>")
						.collect(Collectors.joining())
				+ "</Nodes></Autodesk>";
		// The archive has one entry, plant.xml. The resources close in reverse order, so the zip
		// finishes before the file closes.
		try (OutputStream file = Files.newOutputStream(project.resolve("scans/plant.rcp")); ZipOutputStream zip = new ZipOutputStream(file)) {
			zip.putNextEntry(new ZipEntry("plant.xml"));
			zip.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		return project;
	}

	/** The project XML of a <code>.rcp</code>. */
	private static String rcpXml(Path rcp) throws IOException {
		try (InputStream file = Files.newInputStream(rcp); ZipInputStream zip = new ZipInputStream(file)) {
			// Only the first entry is read, which is the single project XML.
			zip.getNextEntry();
			return new String(zip.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Set<String> files(Path folder) throws IOException {
		try (Stream<Path> files = Files.list(folder)) {
			return files.map(f -> f.getFileName().toString()).collect(Collectors.toSet());
		}
	}

	private void assertPrinted(String... lines) {
		for (String line : lines) {
			assertTrue(out.toString(StandardCharsets.UTF_8).contains(line), line + " not in:\n" + out);
		}
	}

	@Test
	void mediumSplitsTheScenesAndPointsTheOriginalAtThemLightKeepsTheReducedCache() throws Exception {
		// The stub folder is resolved to an absolute path from the working directory.
		System.setProperty(REGISTRY, Path.of("..", "stubs", "recap").toAbsolutePath().normalize().toString());
		Path scans = recapProject(workspace.resolve("plant")).resolve("scans");

		assertEquals(0, recap(scans.getParent(), "MEDIUM"), out.toString());
		// The unstructured ScanA is handled by DECAP, and the structured ScanB by BUILD.
		assertPrinted("MEDIUM: DONE\n", "DONE DECAP scans/plant.rcp [ScanA]", "DONE BUILD scans/plant.rcp [ScanB]");
		// A single task records both scenes done, so target_done is 2.
		assertEquals(List.of("RECAPCONV DONE 2"), rows("SELECT name, state, target_done FROM tasks"));
		assertEquals(List.of("ScanA DECAP DONE", "ScanB BUILD DONE"),
				rows("SELECT scene_name, action, state FROM recap_converter_task_elements ORDER BY scene_name"));
		// each scene its own project, the scene id kept, and support files: the scene's moved, the shared ones copied
		String rcpA = rcpXml(scans.resolve("ScanA.rcp"));
		// The new ScanA.rcp refers only to its own scene, and its paths now lead into ScanA
		// Support.
		assertTrue(rcpA.contains(ID_A) && !rcpA.contains(ID_B) && rcpA.contains("<RelativePath Value=\".\\ScanA Support\\ScanA.rcs\"/>"), rcpA);
		String rcpB = rcpXml(scans.resolve("ScanB.rcp"));
		assertTrue(rcpB.contains(ID_B) && !rcpB.contains(ID_A) && rcpB.contains("relativePath=\".\\ScanB Support\\ScanB.rcc\""), rcpB);
		assertTrue(files(scans.resolve("ScanA Support")).contains("ScanA.rcs"));
		assertEquals(Set.of("ScanB.rcs", "ScanB.rcc", "Temporary Cache Files"), files(scans.resolve("ScanB Support")));
		// ScanB's cache folder gets the scene's own header and .rcv plus both maps.
		assertEquals(Set.of(CACHE_B + ".rch", CACHE_B + "_0.rcv", GROUP_MAP + ".rcm", DEFAULT_MAP + ".rcm"),
				files(scans.resolve("ScanB Support/Temporary Cache Files")));
		assertEquals(Set.of("Temporary Cache Files"), files(scans.resolve("plant Support")));
		// The original cache lost ScanB's .rcv but kept ScanB's header and both maps, which now
		// exist in both places.
		assertEquals(Set.of(CACHE_A + ".rch", CACHE_B + ".rch", GROUP_MAP + ".rcm", DEFAULT_MAP + ".rcm"),
				files(scans.resolve("plant Support/Temporary Cache Files")));
		// In MEDIUM mode the original .rcp is rewritten to point at the new Support folders.
		String original = rcpXml(scans.resolve("plant.rcp"));
		assertTrue(original.contains("<RelativePath Value=\".\\ScanA Support\\ScanA.rcs\"/>")
				&& original.contains("<RelativePath Value=\".\\ScanB Support\\ScanB.rcs\"/>"), original);

		// LIGHT: no support files, of the cache only the headers and the default map; the original unchanged
		Path light = recapProject(workspace.resolve("light")).resolve("scans");
		// The bytes are read before the run to prove afterwards that LIGHT leaves the original
		// untouched.
		byte[] lightOriginal = Files.readAllBytes(light.resolve("plant.rcp"));
		assertEquals(0, recap(light.getParent(), "LIGHT"), out.toString());
		assertEquals(Set.of("Temporary Cache Files"), files(light.resolve("ScanB Support")));
		// Only ScanB's header and the default map are kept; there is no .rcv, no group map and no
		// scan file.
		assertEquals(Set.of(CACHE_B + ".rch", DEFAULT_MAP + ".rcm"), files(light.resolve("ScanB Support/Temporary Cache Files")));
		// With no scene files moved, ScanB.rcp still points into plant Support.
		assertTrue(rcpXml(light.resolve("ScanB.rcp")).contains("<RelativePath Value=\".\\plant Support\\ScanB.rcs\"/>"));
		assertArrayEquals(lightOriginal, Files.readAllBytes(light.resolve("plant.rcp")));
	}

	@Test
	void aLicenceErrorIsTriedThreeTimesThenFailsItsSceneWhichMediumLeavesInTheOriginal() throws Exception {
		// a decap that has no licence: it counts its runs
		Path decap = Files.createDirectories(workspace.resolve("recap")).resolve("decap.exe");
		// Each run appends a line to a runs file next to the script, then prints an info line and
		// an error line.
		Files.writeString(decap, "#!/bin/sh\necho run >> \"$(dirname \"$0\")/runs\"\necho '[I] Starting'\necho '[E][1033] No licence available'\n");
		// The script needs execute permission to run, which requires a POSIX filesystem.
		Files.setPosixFilePermissions(decap, PosixFilePermissions.fromString("rwxr-xr-x"));
		System.setProperty(REGISTRY, decap.getParent().toString());
		Path scans = recapProject(workspace.resolve("plant")).resolve("scans");

		// A failed scene makes the whole command exit with 1, while ScanB still builds.
		assertEquals(1, recap(scans.getParent(), "MEDIUM"), out.toString());
		// Three lines in runs mean decap was run three times before its scene was failed.
		assertEquals(3, Files.readAllLines(decap.resolveSibling("runs")).size());
		assertPrinted("MEDIUM: ERROR - There is 1 element in error", "FAILED DECAP scans/plant.rcp [ScanA] - Error running decap on ScanA\n[E][1033] No licence available",
				"DONE BUILD scans/plant.rcp [ScanB]");
		// ScanA's scan file stays in plant Support, since its scene was never split out.
		assertTrue(Files.exists(scans.resolve("plant Support/ScanA.rcs")));
		String original = rcpXml(scans.resolve("plant.rcp"));
		// ScanA's node path and ShotInfo path still point into plant Support, while ScanB's node
		// path points into ScanB Support.
		assertTrue(original.contains("<RelativePath Value=\".\\plant Support\\ScanA.rcs\"/>")
				&& original.contains("relativePath=\".\\plant Support\\ScanA.rcs\"") && original.contains("<RelativePath Value=\".\\ScanB Support\\ScanB.rcs\"/>"), original);
		assertFalse(original.contains("ScanA Support"), original);
	}
}
