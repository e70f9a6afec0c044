package co.melnoria.storage.components;

import co.melnoria.storage.components.entries.FileEntryCollector;
import co.melnoria.storage.components.entries.StreamAdapter;
import co.melnoria.storage.domain.Storage;
import co.melnoria.storage.domain.StorageSettings;

import java.nio.file.Path;
import java.util.Optional;

/**
 * Access to a remote storage (FTP, SFTP, Dropbox...).
 * <p/>
 * File operations require an open connection: {@link #connect()} before and {@link #disconnect()} after.
 * 
 */
public interface StorageManager {

	public Storage getStorage();

	public StorageSettings getSettings();

	public String getStorageServerName();

	public Integer getStorageServerPort();

	public String getStorageUsername();

	/**
	 * The storage base directory, if any
	 * 
	 * @return
	 */
	public Optional<String> getHomePath();

	public AbstractHTTPProxyFactory getProxyFactory();

	public void connect();

	public void disconnect();

	/**
	 * Connect, check the base directory and disconnect
	 */
	public void testConnection();

	/**
	 * Upload a local file
	 * 
	 * @return the size of the source file
	 */
	public long storeFile(Path sourcePath, String destPath, StreamAdapter streamAdapter);

	/**
	 * Download a remote file
	 * 
	 * @return the size of the transferred file
	 */
	public long retrieveFile(Path destPath, String sourcePath, StreamAdapter streamAdapter);

	public void listFiles(String path, FileEntryCollector collector);

	/**
	 * Create the directories of the path, parents included, when they do not exist
	 */
	public void makeDirectories(String path);

	/**
	 * Delete the folder and its content
	 */
	public void deleteFolder(String folderPath);

	public boolean deleteFile(String filePath);

	public boolean exists(String filePath);

	/**
	 * Text identifying the remote storage (protocol, user, host)
	 * 
	 * @return
	 */
	public String identifier();

}
