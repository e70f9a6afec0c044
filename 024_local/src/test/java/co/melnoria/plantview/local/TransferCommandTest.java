/*
 * Tests upload and download end to end. start builds a small plant folder (a JPEG, a PNG and a
 * zip), runs analyze on it, then runs storage to make an FTP server the active storage; the
 * program also reaches a local HTTP server through the storage API URL property. Each test runs
 * upload and download via PlantviewLocal.run and compares printed lines, database rows, remote
 * files and the bytes of the local tree before and after. The helpers share the output buffer,
 * database URL and folders set in start. stop clears two of the properties start set, and the next
 * start replaces the database URL.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.stubs.storage.DropboxServer;
import co.melnoria.stubs.storage.PlantviewServer;
import co.melnoria.stubs.storage.StorageServers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>upload</code> and <code>download</code> through the program's start and configuration, on an in-memory
 * database, against an FTP server (Apache FtpServer), the Dropbox stand-in and the PlantView server stand-in on 127.0.0.1.
 */
class TransferCommandTest {

	static {
		// read once by the upload check: a running storage clean is asked again 3 times, 100 ms apart
		System.setProperty("viinplan.storage.clean.active.wait_time", "100");
		System.setProperty("viinplan.storage.clean.active.max_attempts", "3");
	}

	@TempDir
	Path workspace;

	private String dbUrl;
	private Path project;
	private Path remote;
	private DefaultFtpServer ftpServer;
	private PlantviewServer plantviewServer;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		// A random UUID gives each test its own in-memory database, so element rows never carry
		// over between tests.
		dbUrl = "jdbc:hsqldb:mem:transfer-" + UUID.randomUUID() + ";sql.syntax_db2=true";
		System.setProperty("viinplan.db.url", dbUrl);
		// The program's temporary files go under the workspace folder, which JUnit deletes after
		// the test.
		System.setProperty("viinplan.foldertemp", Files.createDirectories(workspace.resolve("temp")).toString());
		remote = Files.createDirectories(workspace.resolve("remote/pv"));
		// The server's root is the parent of remote, so the storage folder /pv given to storage
		// below is the remote folder.
		ftpServer = StorageServers.startFtp(remote.getParent(), "pv", "pv-Secret", 0, null);
		// Port 0 is passed here as well; the port in use is read back with port() to build the API
		// URL.
		plantviewServer = new PlantviewServer(0, "/api/storage");
		plantviewServer.start();
		System.setProperty("viinplan.storage.api.url", "http://127.0.0.1:" + plantviewServer.port() + "/api/storage");

		project = workspace.resolve("plant");
		// The images come from the AnalyzeCommandTest helper; analyze then writes the thumbnail
		// and tile cache files that the first test checks.
		AnalyzeCommandTest.image(project.resolve("photos/photo.jpg"), 160, 120, "jpg");
		AnalyzeCommandTest.image(project.resolve("plans/drawing.png"), 160, 120, "png");
		Files.createDirectories(project.resolve("docs"));
		// docs/specs.zip is already an archive, so it is the element sent as it is that the
		// checksum test corrupts on the server.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(project.resolve("docs/specs.zip")))) {
			zip.putNextEntry(new ZipEntry("specs.txt"));
			zip.write("pump P-101: 40 m3/h".getBytes(StandardCharsets.UTF_8));
		}
		// Every test starts from an analyzed folder with an active FTP storage, because both
		// commands run here in this order.
		assertEquals(0, run("analyze", "--folder=" + project), printed());
		assertEquals(0, run("storage", "--protocol=FTP", "--host=127.0.0.1", "--port=" + ftpServer.getListener("default").getPort(),
				"--user=pv", "--password=pv-Secret", "--folder=/pv"), printed());
	}

	@AfterEach
	void stop() {
		plantviewServer.stop();
		ftpServer.stop();
		// The clean settings from the static block stay for the whole class; only these two are
		// cleared.
		Stream.of("viinplan.foldertemp", "viinplan.storage.api.url").forEach(System::clearProperty);
	}

	private int run(String command, String... parameters) {
		out.reset();
		String[] args = Stream.concat(Stream.of(command), Stream.of(parameters)).toArray(String[]::new);
		PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
		return PlantviewLocal.run(args, print, print);
	}

	private String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Each line is matched as a substring, so fragments such as ": DONE\n" can be found anywhere
	 * in the output.
	 */
	private void assertPrinted(String... lines) {
		for (String line : lines) {
			assertTrue(printed().contains(line), line + " not in:\n" + printed());
		}
	}

	private List<String> rows(String sql) throws SQLException {
		return AnalyzeCommandTest.rows(dbUrl, sql);
	}

	/** Every file under the folder, by its relative path, with its bytes */
	private static Map<String, byte[]> files(Path folder) throws IOException {
		try (Stream<Path> files = Files.walk(folder)) {
			Map<String, byte[]> bytes = new TreeMap<>();
			// Only regular files are kept, so folders, including empty ones, are never compared.
			for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
				bytes.put(folder.relativize(file).toString(), Files.readAllBytes(file));
			}
			return bytes;
		}
	}

	/** The file of the element on the FTP server */
	private Path remoteFile(String element) throws SQLException {
		String name = rows("SELECT name FROM x_storage_elements WHERE bucket_element_hash = '" + element + "'").get(0);
		// Remote files lie under the project's absolute path with its root removed: for
		// /tmp/w/plant the file is remote/tmp/w/plant/<name>.
		return remote.resolve(project.getRoot().relativize(project)).resolve(name);
	}

	private void cleanProject(long millis) throws Exception {
		// Takes the first project row; start analyzes only one folder.
		String projectId = rows("SELECT id FROM projects").get(0);
		// Asks the local API server to hold a clean of the project running for millis
		// milliseconds, under partition local; the response body is discarded.
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(System.getProperty("viinplan.storage.api.url") + "/cleanProject"))
				.POST(HttpRequest.BodyPublishers.ofString("{\"partitionKey\": \"local\", \"projectId\": \"" + projectId + "\", \"millis\": " + millis + "}"))
				.build(), HttpResponse.BodyHandlers.discarding());
	}

	@Test
	void uploadAnAnalyzedFolderThenDownloadItsFilesAndCacheAgain() throws Exception {
		Map<String, byte[]> before = files(project);
		// analyze leaves cache files beside the originals, such as a preview for the JPEG and tile
		// properties for the PNG; they belong to the tree that is later compared byte for byte.
		assertTrue(before.keySet().containsAll(List.of("photos/photo.jpg", ".cache/photos/photo.jpg.thumbs/preview.jpg",
				".cache/plans/drawing.png.tiles/ImageProperties.xml", "docs/specs.zip")), before.keySet().toString());

		// With --threads=2 the DONE lines are not checked by position, only as substrings.
		assertEquals(0, run("upload", "--folder=" + project, "--threads=2"), printed());
		assertPrinted("upload " + project + " FTP pv@127.0.0.1", ": DONE\n", "DONE docs/specs.zip ", "DONE photos/photo.jpg ", "DONE plans/drawing.png ");
		try (Stream<Path> archives = Files.walk(remote)) {
			// The three elements give three .zip files under the remote folder.
			assertEquals(3, archives.filter(p -> p.toString().endsWith(".zip")).count());
		}
		List<String> uploaded = rows("SELECT bucket_element_hash, uploaded, checksum FROM x_storage_elements ORDER BY bucket_element_hash");
		assertEquals(3, uploaded.size());
		for (String row : uploaded) {
			// The row fields are split on spaces: element hash, uploaded flag, checksum.
			String[] element = row.split(" ");
			assertEquals("TRUE", element[1], row);
			// The API server's entry is found by a key that ends with /<hash>; it must say stored
			// and carry the same checksum as the database row.
			Map<String, Object> state = plantviewServer.elements().entrySet().stream().filter(e -> e.getKey().endsWith("/" + element[0]))
					.findFirst().orElseThrow().getValue();
			assertEquals(List.of(true, element[2]), List.of(state.get("stored"), state.get("checksum")), row);
		}

		try (Stream<Path> paths = Files.walk(project)) {
			// Deletes everything inside the project in reverse path order, deepest first, so each
			// folder is empty when it is removed; the project folder itself stays.
			paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(project)).map(Path::toFile).forEach(java.io.File::delete);
		}
		assertEquals(0, run("download", "--folder=" + project), printed());
		assertPrinted("download " + project, ": DONE\n");
		Map<String, byte[]> after = files(project);
		// The download must rebuild every original file and every cache file with the same bytes.
		assertEquals(before.keySet(), after.keySet());
		before.forEach((file, bytes) -> assertArrayEquals(bytes, after.get(file), file));

		assertEquals(0, run("upload", "--folder=" + project, "--smart=true"), printed());
		// Counts the matches: splitting with limit -1 keeps trailing empty parts, so the number of
		// pieces minus one is the number of matches, for example 4 pieces for 3 skips.
		assertEquals(3, printed().split("SKIPPED -> Already uploaded", -1).length - 1, printed());
		assertEquals(0, run("download", "--folder=" + project, "--smart=true"), printed());
		assertEquals(3, printed().split("SKIPPED -> element already exists", -1).length - 1, printed());
	}

	@Test
	void whileAStorageCleanRunsTheUploadWaitsAndAsksAgain() throws Exception {
		// longer than the 3 tries: nothing is uploaded
		cleanProject(60_000);
		assertEquals(1, run("upload", "--folder=" + project), printed());
		assertPrinted(": ERROR - There are 3 elements in error", "FAILED photos/photo.jpg ", " - a storage clean of the project is running");
		// Grouping by uploaded gives the single row FALSE 3: none of the three elements was marked
		// uploaded.
		assertEquals(List.of("FALSE 3"), rows("SELECT uploaded, COUNT(*) FROM x_storage_elements GROUP BY uploaded"));

		// ends while the upload waits
		cleanProject(150);
		assertEquals(0, run("upload", "--folder=" + project), printed());
		assertPrinted(": DONE\n", "DONE photos/photo.jpg ");
		assertEquals(List.of("TRUE 3"), rows("SELECT uploaded, COUNT(*) FROM x_storage_elements GROUP BY uploaded"));
	}

	@Test
	void aDownloadWhoseChecksumDoesNotMatchFailsAndKeepsTheLocalFile() throws Exception {
		assertEquals(0, run("upload", "--folder=" + project), printed());
		// an archive, and an element sent as it is
		for (String element : List.of("photo.jpg", "specs.zip")) {
			byte[] bytes = Files.readAllBytes(remoteFile(element));
			// XOR with 0x55 changes the middle byte but keeps the length, so only a checksum can
			// catch the change.
			bytes[bytes.length / 2] ^= 0x55;
			Files.write(remoteFile(element), bytes);
		}
		// The snapshot is taken after the upload; the failed download must leave every local file
		// as it was.
		Map<String, byte[]> before = files(project);

		assertEquals(1, run("download", "--folder=" + project), printed());
		// The two corrupted elements fail, giving status 1, while the untouched drawing.png still
		// downloads.
		assertPrinted(": ERROR - There are 2 elements in error", "DONE plans/drawing.png ");
		// (?s) lets .* span lines; the FAILED line must show both the expected and the read
		// checksums.
		assertTrue(printed().matches("(?s).*FAILED docs/specs\\.zip \\S+ \\d+ bytes - expected=\\w+ - read=\\w+\n.*"), printed());
		assertTrue(printed().matches("(?s).*FAILED photos/photo\\.jpg \\S+ \\d+ bytes - expected=\\w+ - read=\\w+\n.*"), printed());
		Map<String, byte[]> after = files(project);
		assertEquals(before.keySet(), after.keySet());
		before.forEach((file, bytes) -> assertArrayEquals(bytes, after.get(file), file));
	}

	@Test
	void overDropboxTheConnectionIsTestedThenTheFilesGoUpAndComeBack() throws Exception {
		// over 16 MiB: uploaded in a session of 8 MiB chunks
		byte[] scan = new byte[17 << 20];
		// Seed 17 makes the 17 MiB the same bytes on every run.
		new Random(17).nextBytes(scan);
		Files.write(project.resolve("docs/scan.zip"), scan);
		// analyze runs again so that the new file becomes a fourth element before the upload.
		assertEquals(0, run("analyze", "--folder=" + project), printed());
		Path dropboxRoot = workspace.resolve("dropbox");
		// The server serves dropboxRoot, accepts only the token pv-Token and reports the account
		// shown in the "connected to Dropbox" line.
		DropboxServer dropbox = new DropboxServer(0, dropboxRoot, "pv-Token", "pv@example.com");
		dropbox.start();
		// Points the program's Dropbox client at the local server; the property is cleared in
		// finally so later tests do not see it.
		System.setProperty("viinplan.dropbox.host", "127.0.0.1:" + dropbox.port());
		try {
			Files.createDirectories(dropboxRoot.resolve("pv"));
			// A wrong token makes the connection test fail with status 1, and nothing is stored.
			assertEquals(1, run("storage", "--protocol=DROPBOX", "--token=wrong", "--user=pv", "--folder=/pv", "--test=true"), printed());
			assertPrinted("connection to pv@DropboxAPIV2 failed, authentication error: access token refused (INVALID_ACCESS_TOKEN) (nothing stored)");
			assertEquals(0, run("storage", "--protocol=DROPBOX", "--token=pv-Token", "--user=pv", "--folder=/pv", "--test=true"), printed());
			assertPrinted("DROPBOX storage of local, active: folder /pv (activated)", "connected to Dropbox as pv@example.com, home folder /pv");

			Map<String, byte[]> before = files(project);
			assertEquals(0, run("upload", "--folder=" + project), printed());
			// The remote path is /pv followed by the project's absolute path.
			assertPrinted("upload " + project + " pv@DropboxAPIV2 /pv" + project + ": DONE\n", "DONE docs/scan.zip ", "DONE photos/photo.jpg ");
			Path remoteProject = dropboxRoot.resolve("pv").resolve(project.getRoot().relativize(project));
			try (Stream<Path> archives = Files.list(remoteProject)) {
				// The three elements from start plus scan.zip give four files in the remote
				// project folder.
				assertEquals(4, archives.count());
			}
			// scan.zip must arrive byte for byte as written, so the chunks of the session upload
			// are joined in order.
			assertArrayEquals(scan, Files.readAllBytes(remoteProject.resolve(rows("SELECT name FROM x_storage_elements WHERE bucket_element_hash = 'scan.zip'").get(0))));

			try (Stream<Path> paths = Files.walk(project)) {
				paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(project)).map(Path::toFile).forEach(java.io.File::delete);
			}
			assertEquals(0, run("download", "--folder=" + project), printed());
			assertPrinted("download " + project, ": DONE\n");
			Map<String, byte[]> after = files(project);
			assertEquals(before.keySet(), after.keySet());
			before.forEach((file, bytes) -> assertArrayEquals(bytes, after.get(file), file));
		} finally {
			dropbox.stop();
			System.clearProperty("viinplan.dropbox.host");
		}
	}
}
