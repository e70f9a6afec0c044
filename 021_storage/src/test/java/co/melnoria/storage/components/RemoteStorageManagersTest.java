package co.melnoria.storage.components;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.storage.components.entries.FileEntry;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.components.exceptions.StorageAuthenticationException;
import co.melnoria.storage.components.exceptions.StorageFileNotFoundException;
import co.melnoria.storage.components.ftp.FTPProjectStorageManager;
import co.melnoria.storage.components.ftp.FTPStorageManager;
import co.melnoria.storage.components.sftp.SFTPProjectStorageManager;
import co.melnoria.storage.components.sftp.SFTPStorageManager;
import co.melnoria.storage.domain.FTPSettings;
import co.melnoria.storage.domain.SFTPSettings;
import co.melnoria.storage.domain.Storage;
import co.melnoria.storage.domain.StorageProject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * FTP and SFTP storage managers against real servers started on 127.0.0.1 (Apache FtpServer, Apache MINA SSHD).
 */
@Timeout(120)
class RemoteStorageManagersTest {

	/**
	 * The servers accept only this user and password; the client gets the password passed to
	 * start, so a test can log in with a different one.
	 */
	private static final String USER = "pv-user";
	private static final String PASSWORD = "pv-Secret-42";
	/**
	 * Storage directory as the client sees it; substring(1) drops the leading slash so it can be
	 * resolved against home on the server side.
	 */
	private static final String DIRECTORY = "/pv";
	private static final String PROJECT_FOLDER = "project-2024.01.31-10.00.00";

	/** served as the root of the remote storage */
	@TempDir
	Path home;

	/** local side */
	@TempDir
	Path local;

	/**
	 * Each stays null unless its server was started in the current test, which is how stopServers
	 * knows what to stop.
	 */
	private FtpServer ftpServer;
	private SshServer sshServer;

	@AfterEach
	void stopServers() throws Exception {
		if (ftpServer != null) {
			ftpServer.stop();
		}
		if (sshServer != null) {
			sshServer.stop(true);
		}
	}

	@ParameterizedTest
	@EnumSource(value = Storage.Protocol.class, names = { "FTP", "SFTP" })
	void uploadListDownloadDelete(Storage.Protocol protocol) throws Exception {
		ProjectStorageManager project = start(protocol, PASSWORD);
		StorageManager manager = project.getStorageManager();
		// Local path of the project folder on the server side (home, then pv, then the project
		// folder), used to check results without going through the protocol.
		Path projectHome = home.resolve(DIRECTORY.substring(1)).resolve(PROJECT_FOLDER);

		manager.testConnection();
		project.makeProjectDirectories();
		assertTrue(Files.isDirectory(projectHome));

		// Without a name the upload keeps scan.zip as the remote name; the second upload stores
		// thumb.bin as thumb.png, which the listing below expects.
		Path scan = write("scan.zip", 300_000);
		Path thumb = write("thumb.bin", 1_000);
		TestStreamAdapter adapter = new TestStreamAdapter();
		// The returned count and the adapter's last running total must both equal the 300,000
		// bytes of the file, so progress was reported for every byte.
		assertEquals(300_000, project.storeProjectFile(scan, adapter));
		assertEquals(300_000, adapter.getBytesTransferred());
		project.storeProjectFile(thumb, "thumb.png", new TestStreamAdapter());
		assertArrayEquals(Files.readAllBytes(scan), Files.readAllBytes(projectHome.resolve("scan.zip")));

		// Only files, keyed by name with their size; a wrong name or a transfer that changed the
		// length breaks the map equality.
		Map<String, Long> listed = project.listProjectFileFiltered(FileEntry::isFile).stream()
				.collect(Collectors.toMap(FileEntry::getName, FileEntry::getSize));
		assertEquals(Map.of("scan.zip", 300_000L, "thumb.png", 1_000L), listed);

		// retrieveProjectFile is given only the local path, here a file named like the uploaded
		// one inside a new back folder.
		Path back = Files.createDirectories(local.resolve("back")).resolve("scan.zip");
		adapter = new TestStreamAdapter();
		project.retrieveProjectFile(back, adapter);
		assertArrayEquals(Files.readAllBytes(scan), Files.readAllBytes(back));
		assertEquals(300_000, adapter.getBytesTransferred());

		// deleteFile and deleteFolder run between an explicit connect and disconnect; the finally
		// disconnects even when an assertion fails.
		manager.connect();
		try {
			assertTrue(manager.deleteFile(project.elementPath("thumb.png")));
			assertFalse(Files.exists(projectHome.resolve("thumb.png")));
			manager.deleteFolder(project.projectPath());
		} finally {
			manager.disconnect();
		}
		// Deleting the project folder must remove it with its remaining content and leave the
		// storage directory above it.
		assertFalse(Files.exists(projectHome));
		assertTrue(Files.isDirectory(projectHome.getParent()));
	}

	@ParameterizedTest
	@EnumSource(value = Storage.Protocol.class, names = { "FTP", "SFTP" })
	void wrongPassword(Storage.Protocol protocol) throws Exception {
		// The server accepts only PASSWORD, so the prefixed password must make both a direct
		// connection test and a project call fail with StorageAuthenticationException.
		ProjectStorageManager project = start(protocol, "not-" + PASSWORD);
		assertThrows(StorageAuthenticationException.class, () -> project.getStorageManager().testConnection());
		assertThrows(StorageAuthenticationException.class, () -> project.makeProjectDirectories());
	}

	@ParameterizedTest
	@EnumSource(value = Storage.Protocol.class, names = { "FTP", "SFTP" })
	void missingRemoteFile(Storage.Protocol protocol) throws Exception {
		// The project folder exists but holds nothing, so the download must fail with
		// StorageFileNotFoundException for the file itself.
		ProjectStorageManager project = start(protocol, PASSWORD);
		project.makeProjectDirectories();
		Path dest = local.resolve("missing.zip");
		assertThrows(StorageFileNotFoundException.class,
				() -> project.retrieveProjectFile(dest, new TestStreamAdapter()));
	}

	/**
	 * Start the server of the protocol, the user's home holding the storage directory,
	 * and return the manager of a project connecting with the password.
	 */
	private ProjectStorageManager start(Storage.Protocol protocol, String password) throws Exception {
		// The storage directory is created before any server starts, since the servers only expose
		// what already lies under home.
		Files.createDirectories(home.resolve(DIRECTORY.substring(1)));
		Storage storage = new Storage();
		storage.setCompanyId("company");
		storage.setProtocol(protocol);
		StorageProject project = new StorageProject();
		project.setProjectId("project");
		project.setFolderPath(PROJECT_FOLDER);
		project.setStorage(storage);
		if (protocol == Storage.Protocol.FTP) {
			FTPSettings settings = new FTPSettings();
			settings.setHost("127.0.0.1");
			// The server is asked for port 0 and startFtpServer returns the port it actually
			// bound, which the client settings then use.
			settings.setPort(startFtpServer());
			settings.setUsername(USER);
			settings.setPassword(password);
			settings.setDirectory(DIRECTORY);
			// Binary mode so that the random bytes, which include CR and LF, come back unchanged
			// and the byte comparisons hold.
			settings.setBinaryTransfer(true);
			return new FTPProjectStorageManager(project, new FTPStorageManager(storage, settings));
		}
		SFTPSettings settings = new SFTPSettings();
		settings.setHost("127.0.0.1");
		settings.setPort(startSftpServer());
		settings.setUsername(USER);
		settings.setPassword(password);
		settings.setDirectory(DIRECTORY);
		return new SFTPProjectStorageManager(project, new SFTPStorageManager(storage, settings));
	}

	private int startFtpServer() throws Exception {
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.toString());
		// WritePermission lets the user create folders, upload and delete under home.
		user.setAuthorities(List.of(new WritePermission()));
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		userManager.save(user);
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		FtpServerFactory serverFactory = new FtpServerFactory();
		serverFactory.setUserManager(userManager);
		serverFactory.addListener("default", listenerFactory.createListener());
		ftpServer = serverFactory.createServer();
		ftpServer.start();
		// Read after start, so that the port picked for the port 0 request is known.
		return serverFactory.getListener("default").getPort();
	}

	private int startSftpServer() throws Exception {
		sshServer = SshServer.setUpDefaultServer();
		sshServer.setHost("127.0.0.1");
		sshServer.setPort(0);
		// The generated host key is written to the local folder, outside the served home, so it
		// never shows up in remote listings.
		sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(local.resolve("hostkey.ser")));
		// Checks against USER and PASSWORD whatever the client was configured with, which is what
		// makes wrongPassword fail for SFTP.
		sshServer.setPasswordAuthenticator((username, pwd, session) -> USER.equals(username) && PASSWORD.equals(pwd));
		sshServer.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Roots the SFTP file system at home, so the client's /pv maps to home/pv as on the FTP
		// side.
		sshServer.setFileSystemFactory(new VirtualFileSystemFactory(home));
		sshServer.start();
		return sshServer.getPort();
	}

	/** Bytes with every value, CR and LF included, so that a text mode transfer would show */
	private Path write(String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		// Seeding with the size gives the same bytes on every run for a given size.
		new Random(size).nextBytes(bytes);
		return Files.write(local.resolve(name), bytes);
	}

	/**
	 * Keeps only the latest running total it is told of, so after a transfer getBytesTransferred
	 * returns the total bytes moved; restart offsets are ignored.
	 */
	private static class TestStreamAdapter extends StreamAdapter {

		private long bytesTransferred;

		@Override
		public long getBytesTransferred() {
			return bytesTransferred;
		}

		@Override
		public void restartOffset(long offset) {
		}

		@Override
		public void bytesTransferred(long totalBytesTransferred, int bytesTransferred) {
			this.bytesTransferred = totalBytesTransferred;
		}
	}

}
