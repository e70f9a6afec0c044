/*
 * Tests the view command with a scan viewer. It first runs with the viewer setting unset, where
 * the program reports the viewer as not installed with status 2 on the error stream. It then
 * points the setting at a path in a folder holding a copy of the ScanViewer program from
 * stubs/viewers. The program does not wait for the viewer, which appends the arguments it got to
 * viewers.log in its folder, so the test polls for that file. Output and error go to two separate
 * buffers.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.plantview.local.components.io.scalypso.ScalypsoWindowRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>view --scalypso</code> through the program's start, the Scalypso setting pointing at a copy of
 * the ScanViewer stand-in (stubs/viewers), whose log tells what it was started with.
 */
class ViewCommandTest {

	@TempDir
	Path workspace;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeAll
	static void settings() {
		// All tests in the class share one in-memory database, set once before any of them runs.
		System.setProperty("viinplan.db.url", "jdbc:hsqldb:mem:view;sql.syntax_db2=true");
	}

	@AfterEach
	void clearViewer() {
		// The viewer setting is a system property; clearing it keeps the not-installed case true
		// for any later test.
		System.clearProperty(ScalypsoWindowRegistry.SCALYPSO_SETTING);
	}

	private int view(String... args) {
		out.reset();
		err.reset();
		// Output and error are kept apart so that the not-installed message can be checked on the
		// error stream alone.
		return PlantviewLocal.run(args, new PrintStream(out, true, StandardCharsets.UTF_8), new PrintStream(err, true, StandardCharsets.UTF_8));
	}

	@Test
	void theScanViewerIsStartedWithTheProjectAndScanFilesOrSaidNotInstalled() throws Exception {
		Path bucket = Files.createDirectories(workspace.resolve("plant/scans"));
		// A project file naming one scan, station1.syo, which is written beside it.
		Path project = Files.writeString(bucket.resolve("site.syoprj"), "<syoproject><scan file=\"station1.syo\"/></syoproject>");
		Files.writeString(bucket.resolve("station1.syo"), "scan");
		String[] args = { "view", "--scalypso=" + project, "--scan=station1.syo" };

		// With the setting unset, the command ends with status 2.
		assertEquals(2, view(args));
		assertTrue(err.toString(StandardCharsets.UTF_8).contains("Scalypso ScanViewer is not installed"), err.toString(StandardCharsets.UTF_8));

		// the setting is the UninstallString: the stand-in lies in its folder
		Path viewers = Files.createDirectories(workspace.resolve("viewers"));
		// The path is relative to the working directory, so ../stubs must resolve from it;
		// COPY_ATTRIBUTES keeps the file's attributes, such as its permissions, on the copy.
		Files.copy(Paths.get("../stubs/viewers/ScanViewer.exe"), viewers.resolve("ScanViewer.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		// uninstall.exe itself is never created; only the copied ScanViewer.exe sits in that
		// folder.
		System.setProperty(ScalypsoWindowRegistry.SCALYPSO_SETTING, viewers.resolve("uninstall.exe").toString());
		assertEquals(0, view(args), out + "" + err);

		// the viewer is not waited for: wait for its record
		Path log = viewers.resolve("viewers.log");
		// Polls up to 100 times, 100 ms apart, so about 10 seconds, for the log to appear.
		for (int i = 0; i < 100 && !Files.exists(log); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.exists(log), "the stand-in was not started");
		String record = Files.readString(log);
		// The record must end with the program name and open --project-file <project> --scan-file
		// station1.syo, the scan passed by name as given.
		assertTrue(record.endsWith("ScanViewer.exe: open --project-file " + project + " --scan-file station1.syo\n"), record);
	}
}
