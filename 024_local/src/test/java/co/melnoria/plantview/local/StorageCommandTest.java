/*
 * Tests the storage command end to end. Each test starts an FTP server over a temporary folder,
 * points the program at a fresh in-memory HSQLDB database through a system property, and runs the
 * command through PlantviewLocal.run with both output streams captured in one buffer. It then
 * checks the printed text and the rows left in the storages and ftp_settings tables. The helpers
 * share the buffer and the database URL set in start, so printed() must be read right after the
 * run it checks, because the next run resets the buffer.
 */
package co.melnoria.plantview.local;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.stubs.storage.StorageServers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import org.apache.ftpserver.impl.DefaultFtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs <code>storage</code> through the program's start and configuration, on an in-memory database,
 * against an FTP server (Apache FtpServer) on 127.0.0.1.
 */
class StorageCommandTest {

	private static final String USER = "pv-user";
	private static final String PASSWORD = "pv-Secret-42";

	/** served as the root of the FTP server, holding the storage folder pv */
	@TempDir
	Path home;

	private String dbUrl;
	private DefaultFtpServer ftpServer;
	private int port;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void start() throws Exception {
		// A random UUID gives each test its own in-memory database, so rows from one test never
		// show up in another; sql.syntax_db2 turns on HSQLDB's DB2 syntax mode.
		dbUrl = "jdbc:hsqldb:mem:storage-" + UUID.randomUUID() + ";sql.syntax_db2=true";
		System.setProperty("viinplan.db.url", dbUrl);
		// The command is given --folder=/pv, so this folder must exist under the served root
		// before the command's connection test reaches it.
		Files.createDirectories(home.resolve("pv"));
		// 0 is passed as the port, and the port actually in use is read back from the listener
		// named default; storeFtp then passes that port as --port.
		ftpServer = StorageServers.startFtp(home, USER, PASSWORD, 0, null);
		port = ftpServer.getListener("default").getPort();
	}

	@AfterEach
	void stop() {
		// Each test starts its own server in start, so each server must be stopped here.
		ftpServer.stop();
	}

	/** Runs <code>storage</code> with these parameters, keeping what it prints. */
	private int storage(String... parameters) {
		// The buffer is cleared before each run, so printed() shows only this run's output.
		out.reset();
		// Puts the command name first, giving for example storage --protocol=FTP ... as the
		// argument array.
		String[] args = Stream.concat(Stream.of("storage"), Stream.of(parameters)).toArray(String[]::new);
		// One autoflushing stream serves as both standard output and standard error, so both land
		// in out in the order they were written.
		PrintStream print = new PrintStream(out, true, StandardCharsets.UTF_8);
		return PlantviewLocal.run(args, print, print);
	}

	private String printed() {
		return out.toString(StandardCharsets.UTF_8);
	}

	private List<String> rows(String sql) throws SQLException {
		return AnalyzeCommandTest.rows(dbUrl, sql);
	}

	private int storeFtp(String password) {
		// --test=true makes the command try the connection before it stores anything, as the
		// printed "connected to" line and the "(nothing stored)" failure show.
		return storage("--protocol=FTP", "--host=127.0.0.1", "--port=" + port, "--user=" + USER, "--password=" + password,
				"--folder=/pv", "--test=true");
	}

	@Test
	void storeTestAndShowAnFtpStorage() throws Exception {
		assertEquals(0, storeFtp(PASSWORD), printed());
		assertTrue(printed().contains("FTP storage of local, active: pv-user@127.0.0.1:" + port + " /pv (activated)"), printed());
		assertTrue(printed().contains("connected to 127.0.0.1:" + port + " as pv-user, home folder /pv"), printed());

		// Besides the row stored for local, an inactive root-team SFTP row is already in the
		// table, so the query orders by company to get a fixed order.
		assertEquals(List.of("local FTP TRUE", "root-team SFTP FALSE"), rows("SELECT company_id, protocol, active FROM storages ORDER BY company_id"));
		assertEquals(List.of("127.0.0.1 " + port + " /pv pv-user"), rows("SELECT host, port, directory, username FROM ftp_settings WHERE company_id = 'local'"));
		String stored = rows("SELECT password FROM ftp_settings WHERE company_id = 'local'").get(0);
		// The password is not kept as given: the column holds at least 64 lowercase hex digits.
		assertTrue(stored.matches("[0-9a-f]{64,}"), stored);

		// With no parameters, the command only prints the active storage, without the (activated)
		// mark.
		assertEquals(0, storage());
		assertEquals("FTP storage of local, active: pv-user@127.0.0.1:" + port + " /pv\n", printed());
	}

	@Test
	void switchingProtocolDeactivatesThePreviousOneAndAWrongPasswordKeepsTheStorage() throws Exception {
		assertEquals(0, storeFtp(PASSWORD), printed());
		// Without --test, the SFTP settings are stored as given, and the output first reports the
		// FTP storage as deactivated.
		assertEquals(0, storage("--protocol=SFTP", "--host=127.0.0.1", "--port=22", "--user=" + USER, "--password=" + PASSWORD), printed());
		assertTrue(printed().startsWith("FTP storage of local deactivated\nSFTP storage of local, active: pv-user@127.0.0.1:22 / (activated)"), printed());
		// Joins the three tables for company local; these rows are compared before and after the
		// failed attempt.
		List<String> settings = rows("SELECT * FROM storages, ftp_settings, sftp_settings WHERE storages.company_id = 'local'"
				+ " AND ftp_settings.company_id = 'local' AND sftp_settings.company_id = 'local'");

		// A wrong password with --test fails with status 1 and the FTP server's 530 reply.
		assertEquals(1, storeFtp("not-" + PASSWORD));
		assertTrue(printed().contains("failed, authentication error: 530 Authentication failed. (nothing stored)"), printed());
		assertEquals(settings, rows("SELECT * FROM storages, ftp_settings, sftp_settings WHERE storages.company_id = 'local'"
				+ " AND ftp_settings.company_id = 'local' AND sftp_settings.company_id = 'local'"));
		// An empty join would make the equality above pass whatever happened, so it must not be
		// empty.
		assertNotEquals(List.of(), settings);
	}
}
