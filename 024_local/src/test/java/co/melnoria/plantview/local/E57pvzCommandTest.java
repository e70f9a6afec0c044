/*
 * Runs the e57pvz command, and once analyze, through PlantviewLocal.run. Each test gets a new
 * in-memory database and a project folder holding an E57 file of two scans that writeE57 builds
 * byte by byte. Converters run as child processes: either from the test class path, set through
 * the plugin properties before each test, or from a program compiled by converter() for a single
 * test. The tests check the outputs per scan, add mode, replacement with VPZ, the empty-folder
 * result, cancellation during an element, and a converter answer that is not JSON. lastElements
 * reads the element rows of the most recently started task.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.plantview.local.components.io.metadata.PvzMetadataReader;
import co.melnoria.plantview.local.components.io.metadata.VpzMetadataReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.CRC32C;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>e57pvz</code> through the program's start and configuration, on an in-memory database, with the converter
 * stand-ins of stubs/ (on the test class path) started as child processes, or a converter compiled by the test.
 */
class E57pvzCommandTest {

	/**
	 * Grows with each test, giving names e57pvz0, e57pvz1 and so on, so no test sees another
	 * test's rows.
	 */
	private static int databases;

	/**
	 * A fresh folder for every test, so each one starts from a single E57 file and no outputs.
	 */
	@TempDir
	Path workspace;

	private String dbUrl;
	private Path project;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void settings() throws IOException {
		dbUrl = "jdbc:hsqldb:mem:e57pvz" + databases++ + ";sql.syntax_db2=true";
		System.setProperty("viinplan.db.url", dbUrl);
		// Both converter properties point at the test class path; a test may replace the PVZ one
		// with a compiled converter.
		System.setProperty("viinplan.e57pvz.plugin", System.getProperty("java.class.path"));
		System.setProperty("viinplan.e57vpz.plugin", System.getProperty("java.class.path"));
		project = workspace.resolve("plant");
		// Rewritten before every test, so a test may delete the file or its outputs freely.
		writeE57(project.resolve("scans/site.e57"));
	}

	@AfterAll
	static void clearSettings() {
		// Cleared so that later test classes do not inherit these converters; the database URL
		// property is left as set.
		System.clearProperty("viinplan.e57pvz.plugin");
		System.clearProperty("viinplan.e57vpz.plugin");
	}

	private int run(String command, String... parameters) {
		out.reset();
		// The command comes first, then --folder for this test's project, then the extra
		// parameters.
		String[] args = Stream.concat(Stream.of(command, "--folder=" + project), Stream.of(parameters)).toArray(String[]::new);
		PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
		return PlantviewLocal.run(args, print, print);
	}

	/** The elements of the last task: index, name, output type, state, message, stack trace. */
	private List<String> lastElements() throws SQLException {
		List<String> rows = new ArrayList<>();
		// The last task is the one with the latest start_date; its elements come back ordered by
		// scan index, and an empty list means that task processed no scan.
		try (Connection connection = DriverManager.getConnection(dbUrl, "SA", "");
				ResultSet rs = connection.createStatement().executeQuery("SELECT scan_index, scan_name, output_type, state, message, stack_trace"
						+ " FROM e57pvz_task_elements WHERE task_id IN (SELECT id FROM tasks WHERE start_date = (SELECT MAX(start_date) FROM tasks))"
						+ " ORDER BY scan_index")) {
			while (rs.next()) {
				// A missing message or stack trace prints as "null".
				rows.add(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5) + " " + rs.getString(6));
			}
		}
		return rows;
	}

	private Path scans(String file) {
		return project.resolve("scans").resolve(file);
	}

	@Test
	void compressesTheScansIntoPvzThenReplacesThemWithVpz() throws Exception {
		// The default output format is PVZ; each element is named scans/site.e57[index] followed
		// by the scan name from the E57 XML.
		assertEquals(0, run("e57pvz"), out.toString());
		assertPrinted("project plant registered", ": DONE\n", "DONE PVZ scans/site.e57[0] Station 1", "DONE PVZ scans/site.e57[1] Station 2");
		assertEquals(List.of("0 Station 1 PVZ DONE null null", "1 Station 2 PVZ DONE null null"), lastElements());
		for (String scan : List.of("Station 1", "Station 2")) {
			assertTrue(Files.exists(scans(scan + ".jpg")), scan);
		}
		// each file is the one of its scan
		assertEquals(0.5d, PvzMetadataReader.read(scans("Station 2.pvz")).getCoords().getZ());
		assertEquals(1.5d, PvzMetadataReader.read(scans("Station 1.pvz")).getCoords().getX());

		// --replace=true with --vpz=true rewrites both scans as VPZ and removes the PVZ files;
		// Station 2's y of 20 again matches its translation.
		assertEquals(0, run("e57pvz", "--replace=true", "--vpz=true"), out.toString());
		assertEquals(List.of("0 Station 1 VPZ DONE null null", "1 Station 2 VPZ DONE null null"), lastElements());
		assertEquals(20d, VpzMetadataReader.read(scans("Station 2.vpz")).getCoords().getY());
		assertFalse(Files.exists(scans("Station 1.pvz")) || Files.exists(scans("Station 2.pvz")));

		// the analyzer detects them, and stops at its scan-module check
		assertEquals(1, run("analyze"), out.toString());
		// Exit code 1 from analyze: both VPZ files are found, but each fails at the scan-module
		// check.
		assertPrinted("FAILED INSERT application/x-vpz scans/Station 1.vpz - Scan analyzer is not active!",
				"FAILED INSERT application/x-vpz scans/Station 2.vpz - Scan analyzer is not active!");
	}

	@Test
	void addModeSkipsTheScansCompressedInEitherFormat() throws Exception {
		// Both scans get VPZ outputs; Station 1's outputs are then deleted, so only that scan
		// lacks one.
		assertEquals(0, run("e57pvz", "--vpz=true"), out.toString());
		Files.delete(scans("Station 1.vpz"));
		Files.delete(scans("Station 1.jpg"));

		// Add mode processes Station 1 alone, in the default PVZ format, and skips Station 2,
		// which already has a VPZ.
		assertEquals(0, run("e57pvz"), out.toString());
		assertEquals(List.of("0 Station 1 PVZ DONE null null"), lastElements());
		assertTrue(Files.exists(scans("Station 1.pvz")) && Files.exists(scans("Station 2.vpz")));

		// Every scan now has an output, so exit code 4 with no element rows for this task.
		assertEquals(4, run("e57pvz"), out.toString());
		assertPrinted(": DONE - no scans found to process");
		assertEquals(List.of(), lastElements());
	}

	@Test
	void aFolderWithNoE57HasNoScanToCompress() throws Exception {
		Files.delete(scans("site.e57"));
		// Exit code 4 when the folder holds no E57 file at all.
		assertEquals(4, run("e57pvz"), out.toString());
		assertPrinted(": DONE - no scans found to process");
	}

	@Test
	void theOutputsOfAnElementInterruptedByACancelAreRemoved() throws Exception {
		// a converter that writes its outputs, then answers once the task is being cancelled
		System.setProperty("viinplan.e57pvz.plugin", converter("String in = new String(System.in.readAllBytes(), \"UTF-8\");"
				+ "Path e57 = Paths.get(URI.create(in.replaceAll(\".*\\\"input\\\":\\\"([^\\\"]+)\\\".*\", \"$1\")));"
				+ "String name = \"Station \" + (Integer.parseInt(in.replaceAll(\".*\\\"index\\\":(\\\\d+).*\", \"$1\")) + 1);"
				+ "Files.write(e57.resolveSibling(name + \".pvz\"), new byte[62]); Files.write(e57.resolveSibling(name + \".jpg\"), new byte[1]);"
				+ "while (!Files.exists(e57.resolveSibling(\"cancelled\"))) Thread.sleep(50);"
				+ "System.out.print(\"{\\\"code\\\":0}\");"));
		// Waits for the converter's Station 1.jpg, sets every task to CANCELLING, and only then
		// creates the "cancelled" file that lets the converter answer. This order means the
		// command sees the cancel request when the element finishes.
		Thread canceller = new Thread(() -> {
			try {
				while (!Files.exists(scans("Station 1.jpg"))) {
					Thread.sleep(50);
				}
				try (Connection connection = DriverManager.getConnection(dbUrl, "SA", "")) {
					connection.createStatement().executeUpdate("UPDATE tasks SET state = 'CANCELLING'");
				}
				Files.createFile(scans("cancelled"));
			} catch (Exception x) {
				throw new IllegalStateException(x);
			}
		});
		// a daemon, waited for a while only: a run that ends early fails the assertions instead of hanging
		canceller.setDaemon(true);
		canceller.start();

		// Exit code 1 for the cancelled task; the outputs the converter had already written must
		// be removed.
		assertEquals(1, run("e57pvz"), out.toString());
		// Waits up to 30 seconds; the assertions below then run whether or not the thread has
		// finished.
		canceller.join(30_000);
		assertPrinted(": CANCELLED - The compression was cancelled", "FAILED PVZ scans/site.e57[0] Station 1 - The compression was cancelled");
		assertFalse(Files.exists(scans("Station 1.pvz")) || Files.exists(scans("Station 1.jpg")));
	}

	@Test
	void aConverterAnsweringNonJsonFailsTheElementWithItsText() throws Exception {
		// This converter prints plain text, so reading its JSON answer fails on the first token;
		// both scans fail, giving "2 elements in error".
		System.setProperty("viinplan.e57pvz.plugin", converter("System.out.print(\"je57: cannot open the scan\");"));

		assertEquals(1, run("e57pvz"), out.toString());
		assertPrinted(": ERROR - There are 2 elements in error", "FAILED PVZ scans/site.e57[0] Station 1 - The compression failed: Unrecognized token 'je57'");
		// The first element's last column, its stack trace, ends with the converter's raw text.
		assertTrue(lastElements().get(0).endsWith(" je57: cannot open the scan"), lastElements().toString());
	}

	private void assertPrinted(String... lines) {
		for (String line : lines) {
			assertTrue(out.toString(StandardCharsets.UTF_8).contains(line), line + " not in:\n" + out);
		}
	}

	/** Compiles a converter program of that body under the PVZ converter's name; answers its class path. */
	private String converter(String body) throws IOException {
		// The source goes under its package path so that the compiled class sits where its package
		// expects on the returned class path.
		Path source = workspace.resolve("converter/co/melnoria/components/e57pvz/E57PvzApplication.java");
		Files.createDirectories(source.getParent());
		Files.writeString(source, "package co.melnoria.components.e57pvz; import java.net.URI; import java.nio.file.*;"
				+ " public class E57PvzApplication { public static void main(String[] args) throws Exception { " + body + " } }");
		// Compiles in place with the system compiler (a JDK is needed); 0 means success, and the
		// class file lands beside the source.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString()));
		return workspace.resolve("converter").toString();
	}

	/**
	 * Writes an E57 file of two gridded scans with a spherical image each (the header, then the XML section in 1024-byte
	 * pages of 1020 data bytes and their big-endian CRC-32C), as 001_co's reader reads it.
	 */
	private static void writeE57(Path path) throws IOException {
		// Each scan declares a 50 by 100 grid (row and column maxima 49 and 99), i.e. 5000
		// records, with no point data written.
		StringBuilder scans = new StringBuilder(), images = new StringBuilder();
		// Each scan's pose translation; the PVZ and VPZ coordinate checks read these values back.
		double[][] translations = { { 1.5, -2.25, 3 }, { 10, 20, 0.5 } };
		for (int scan = 1; scan <= 2; scan++) {
			double[] t = translations[scan - 1];
			scans.append("<vectorChild type=\"Structure\"><guid type=\"String\">scan-" + scan + "</guid><name type=\"String\">Station " + scan + "</name>"
					+ "<pose type=\"Structure\"><translation type=\"Structure\"><x type=\"Float\">" + t[0] + "</x><y type=\"Float\">" + t[1]
					+ "</y><z type=\"Float\">" + t[2] + "</z></translation></pose><indexBounds type=\"Structure\">"
					+ "<rowMaximum type=\"Integer\">49</rowMaximum><columnMaximum type=\"Integer\">99</columnMaximum></indexBounds>"
					+ "<points type=\"CompressedVector\" fileOffset=\"0\" recordCount=\"5000\"><prototype type=\"Structure\">"
					+ "<cartesianX type=\"Float\"/><cartesianY type=\"Float\"/><cartesianZ type=\"Float\"/><intensity type=\"Float\"/>"
					+ "<rowIndex type=\"Integer\" maximum=\"49\"/><columnIndex type=\"Integer\" maximum=\"99\"/></prototype>"
					+ "<codecs type=\"Vector\" allowHeterogeneousChildren=\"1\"/></points></vectorChild>");
			// One image per scan, tied to it through associatedData3DGuid, sized 100 by 50.
			images.append("<vectorChild type=\"Structure\"><guid type=\"String\">image-" + scan + "</guid>"
					+ "<associatedData3DGuid type=\"String\">scan-" + scan + "</associatedData3DGuid><sphericalRepresentation type=\"Structure\">"
					+ "<imageWidth type=\"Integer\">100</imageWidth><imageHeight type=\"Integer\">50</imageHeight></sphericalRepresentation></vectorChild>");
		}
		byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><e57Root type=\"Structure\" xmlns=\"http://www.astm.org/COMMIT/E57/2010-e57-v1.0\">"
				+ "<data3D type=\"Vector\" allowHeterogeneousChildren=\"1\">" + scans + "</data3D>"
				+ "<images2D type=\"Vector\" allowHeterogeneousChildren=\"1\">" + images + "</images2D></e57Root>").getBytes(StandardCharsets.UTF_8);
		// Pages needed for the 48 header bytes plus the XML, rounded up: a 3000-byte XML gives (48
		// + 3000 + 1019) / 1020 = 3 pages.
		int pages = (48 + xml.length + 1019) / 1020;
		// The logical stream is little-endian and zero-filled, so the end of the last page is
		// padded with zeros.
		ByteBuffer logical = ByteBuffer.allocate(pages * 1020).order(ByteOrder.LITTLE_ENDIAN);
		// The 8-byte signature and two 4-byte integers start the header.
		logical.put("ASTM-E57".getBytes(StandardCharsets.US_ASCII)).putInt(1).putInt(0);
		// The header totals 8 + 4 + 4 + 4 × 8 = 48 bytes, so the XML put right after it starts at
		// the 48 written here. The first long equals the physical size written, the third is the
		// XML length, and the fourth matches the 1024-byte physical pages.
		logical.putLong(pages * 1024L).putLong(48).putLong(xml.length).putLong(1024).put(xml);
		// Left in the default big-endian order, so each CRC is written big-endian.
		ByteBuffer physical = ByteBuffer.allocate(pages * 1024);
		for (int page = 0; page < pages; page++) {
			// Takes the page's 1020 data bytes from the logical stream.
			byte[] data = Arrays.copyOfRange(logical.array(), page * 1020, (page + 1) * 1020);
			CRC32C crc = new CRC32C();
			crc.update(data);
			// The cast keeps the low 32 bits, which hold the whole CRC-32C value.
			physical.put(data).putInt((int) crc.getValue());
		}
		Files.createDirectories(path.getParent());
		// The file is written as pages × 1024 bytes, equal to the physical size stored in the
		// header.
		Files.write(path, physical.array());
	}
}
