package co.melnoria.stubs.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Stands in for a company's remote storage (FTP and SFTP servers): starts Apache FtpServer and Apache MINA SSHD (sftp)
 * on 127.0.0.1, both serving one root folder to one user, until the process ends.
 * <br>
 * <code>StorageServers --root=&lt;folder&gt; --user=&lt;user&gt; --password=&lt;password&gt; [--ftp-port=2121]
 * [--sftp-port=2222] [--passive-ports=&lt;FTP data ports, e.g. 21002-21019&gt;]</code>
 */
public final class StorageServers {

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		for (String arg : args) {
			String[] nameValue = arg.replaceFirst("^--", "").split("=", 2);
			parameters.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
		}
		if (!parameters.keySet().containsAll(List.of("root", "user", "password"))) {
			System.err.println("usage: StorageServers --root=<folder> --user=<user> --password=<password>"
					+ " [--ftp-port=2121] [--sftp-port=2222] [--passive-ports=<from-to>]");
			System.exit(2);
		}
		Path root = Files.createDirectories(Paths.get(parameters.get("root")).toAbsolutePath());
		String user = parameters.get("user");
		String password = parameters.get("password");

		DefaultFtpServer ftpServer = startFtp(root, user, password, Integer.parseInt(parameters.getOrDefault("ftp-port", "2121")),
				parameters.get("passive-ports"));

		SshServer sshServer = SshServer.setUpDefaultServer();
		sshServer.setHost("127.0.0.1");
		sshServer.setPort(Integer.parseInt(parameters.getOrDefault("sftp-port", "2222")));
		sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshServer.setPasswordAuthenticator((name, pwd, session) -> user.equals(name) && password.equals(pwd));
		sshServer.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		sshServer.setFileSystemFactory(new VirtualFileSystemFactory(root));
		sshServer.start();

		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			ftpServer.stop();
			try {
				sshServer.stop(true);
			} catch (Exception x) {
				// ending anyway
			}
		}));
		System.out.println("FTP on 127.0.0.1:" + ftpServer.getListener("default").getPort() + ", SFTP on 127.0.0.1:"
				+ sshServer.getPort() + ", user " + user + ", root " + root);
	}

	/**
	 * Starts the FTP server on 127.0.0.1 (port 0: a free port, see <code>getListener("default").getPort()</code>),
	 * serving the root folder to the user; passive data ports from the range, if one is given.
	 */
	public static DefaultFtpServer startFtp(Path root, String user, String password, int port, String passivePorts) throws FtpException {
		BaseUser ftpUser = new BaseUser();
		ftpUser.setName(user);
		ftpUser.setPassword(password);
		ftpUser.setHomeDirectory(root.toString());
		ftpUser.setAuthorities(List.of(new WritePermission()));
		UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
		userManager.save(ftpUser);
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(port);
		if (passivePorts != null) {
			DataConnectionConfigurationFactory dataConnection = new DataConnectionConfigurationFactory();
			dataConnection.setPassivePorts(passivePorts);
			listenerFactory.setDataConnectionConfiguration(dataConnection.createDataConnectionConfiguration());
		}
		FtpServerFactory ftpServerFactory = new FtpServerFactory();
		ftpServerFactory.setUserManager(userManager);
		ftpServerFactory.addListener("default", listenerFactory.createListener());
		DefaultFtpServer ftpServer = (DefaultFtpServer) ftpServerFactory.createServer();
		ftpServer.start();
		return ftpServer;
	}

	private StorageServers() {
	}
}
