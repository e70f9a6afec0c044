package co.melnoria.plantview.local.command;

import co.melnoria.components.time.TimeUtils;
import co.melnoria.storage.components.StorageManager;
import co.melnoria.storage.components.exceptions.StorageAuthenticationException;
import co.melnoria.storage.components.exceptions.StorageException;
import co.melnoria.storage.domain.AuthStorageSettings;
import co.melnoria.storage.domain.DropboxSettings;
import co.melnoria.storage.domain.FTPSettings;
import co.melnoria.storage.domain.SFTPSettings;
import co.melnoria.storage.domain.Storage;
import co.melnoria.storage.domain.Storage.Protocol;
import co.melnoria.storage.service.StorageService;

import java.io.PrintStream;
import java.util.Date;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * <code>storage [--protocol=FTP|SFTP|DROPBOX [--host= --port= --user= --password= --folder=] [--retries= --wait=] [--test=true]]</code>:
 * stores the settings of the protocol as the partition's remote storage and activates it; <code>--test=true</code>
 * then connects to it, and keeps nothing of the run when the connection fails. With no protocol, prints the storage.
 * <br>
 * The parameters not given keep their stored values; the company of the storage is the partition.
 */
@Component
public class StorageCommand implements Command {

	@Autowired
	private StorageService storageService;
	@Autowired
	private PlatformTransactionManager transactionManager;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		if (!parameters.containsKey("protocol")) {
			Storage storage = storageService.selectStorage(partitionKey);
			out.println(storage == null ? "no storage for " + partitionKey + " yet" : describe(storage));
			return 0;
		}
		Protocol protocol = Optional.of(parameters.get("protocol").toUpperCase()).filter(p -> p.matches("FTP|SFTP|DROPBOX"))
				.map(Protocol::valueOf).orElseThrow(() -> new IllegalArgumentException("--protocol must be FTP, SFTP or DROPBOX"));
		boolean test = Boolean.parseBoolean(parameters.getOrDefault("test", "false"));

		return new TransactionTemplate(transactionManager).execute(status -> {
			Storage storage = storageService.selectStorage(partitionKey);
			if (storage == null) {
				storageService.initiliazeStorage(partitionKey, partitionKey, false);
				storage = storageService.selectStorage(partitionKey);
			}
			Date now = TimeUtils.now();
			if (storage.isActive() && storage.getProtocol() != protocol) {
				storageService.updateStorageDeActivate(partitionKey, now, partitionKey, false);
				out.println(storage.getProtocol() + " storage of " + partitionKey + " deactivated");
			}
			storeSettings(partitionKey, protocol, parameters);
			storage.setProtocol(protocol);
			storage.setUpdateDate(now);
			storage.setUpdateAccountId(partitionKey);
			// the tries after a failed transfer or call of the PlantView server, and the wait between them
			storage.setRetries(parameters.containsKey("retries") ? Integer.valueOf(parameters.get("retries")) : storage.getRetries());
			storage.setWaitBetweenRetry(parameters.containsKey("wait") ? Long.valueOf(parameters.get("wait")) : storage.getWaitBetweenRetry());
			boolean activated = storageService.updateAndActivateStorage(storage, false);
			out.println(describe(storageService.selectStorage(partitionKey)) + (activated ? " (activated)" : " (updated)"));
			if (!test) {
				return 0;
			}
			StorageManager manager = storageService.buildStorageManager(partitionKey);
			try {
				manager.testConnection();
				out.println("connected to " + server(manager) + " as " + manager.getStorageUsername() + ", home folder "
						+ manager.getHomePath().orElse("/"));
				return 0;
			} catch (StorageException x) {
				// the storage stays as it was
				status.setRollbackOnly();
				out.println("connection to " + manager.identifier() + " failed, "
						+ (x instanceof StorageAuthenticationException ? "authentication error: " : "storage error: ") + String.valueOf(x.getMessage()).trim()
						+ " (nothing stored)");
				return 1;
			}
		});
	}

	/** Merges the parameters given into the stored settings of the protocol (every storage has them, StorageService.insertStorage) */
	private void storeSettings(String companyId, Protocol protocol, Map<String, String> parameters) {
		switch (protocol) {
		case FTP:
			FTPSettings ftp = credentials(storageService.selectFTPSettings(companyId), parameters);
			ftp.setHost(parameters.getOrDefault("host", ftp.getHost()));
			ftp.setPort(port(parameters, ftp.getPort()));
			ftp.setDirectory(parameters.getOrDefault("folder", ftp.getDirectory()));
			storageService.updateFTPSettings(ftp);
			break;
		case SFTP:
			SFTPSettings sftp = credentials(storageService.selectSFTPSettings(companyId), parameters);
			sftp.setHost(parameters.getOrDefault("host", sftp.getHost()));
			sftp.setPort(port(parameters, sftp.getPort()));
			sftp.setDirectory(parameters.getOrDefault("folder", sftp.getDirectory()));
			storageService.updateSFTPSettings(sftp);
			break;
		default:
			DropboxSettings dropbox = storageService.selectDropboxSettings(companyId);
			dropbox.setFolder(parameters.getOrDefault("folder", dropbox.getFolder()));
			storageService.updateDropboxSettings(dropbox);
		}
	}

	private static <T extends AuthStorageSettings> T credentials(T settings, Map<String, String> parameters) {
		settings.setUsername(parameters.getOrDefault("user", settings.getUsername()));
		settings.setPassword(parameters.getOrDefault("password", settings.getPassword()));
		return settings;
	}

	private static Integer port(Map<String, String> parameters, Integer port) {
		return parameters.containsKey("port") ? Integer.valueOf(parameters.get("port")) : port;
	}

	/** The storage with its server, user and folder (no password) */
	private String describe(Storage storage) {
		String text = storage.getProtocol() + " storage of " + storage.getCompanyId() + (storage.isActive() ? ", active" : ", inactive");
		switch (storage.getProtocol()) {
		case ROOT_MANAGED:
			return text + ", the storage of " + StorageService.ROOT_TEAM_ID;
		case DROPBOX:
			return text + ": folder " + storageService.selectDropboxSettings(storage.getCompanyId()).getFolder();
		default:
			StorageManager manager = storageService.buildStorageManager(storage.getCompanyId());
			return text + ": " + manager.getStorageUsername() + "@" + server(manager) + " " + manager.getHomePath().orElse("/");
		}
	}

	private static String server(StorageManager manager) {
		return manager.getStorageServerName() + (manager.getStorageServerPort() != null ? ":" + manager.getStorageServerPort() : "");
	}
}
