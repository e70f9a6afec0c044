package co.melnoria.storage.components;

import co.melnoria.storage.components.entries.FileEntry;
import co.melnoria.storage.components.entries.FileEntryFilter;
import co.melnoria.storage.components.entries.StreamAdapter;

import java.nio.file.Path;
import java.util.List;

/**
 * Access to the folder of a project on a remote storage.
 * <p/>
 * Each operation opens and closes its own connection.
 * 
 */
public interface ProjectStorageManager {

	public StorageManager getStorageManager();

	/**
	 * The remote folder of the project
	 * 
	 * @return
	 */
	public String projectPath();

	/**
	 * The remote path of a file of the project
	 * 
	 * @param name the file name
	 * @return
	 */
	public String elementPath(String name);

	/**
	 * A copy with its own connection
	 * 
	 * @return
	 */
	public ProjectStorageManager makeClone();

	/**
	 * The storage identifier followed by the project folder
	 * 
	 * @return
	 */
	public String identity();

	public void makeProjectDirectories();

	/**
	 * Upload a file in the project folder under the same name
	 */
	public long storeProjectFile(Path sourcePath, StreamAdapter streamAdapter);

	public long storeProjectFile(Path sourcePath, String name, StreamAdapter streamAdapter);

	/**
	 * Download the project file with the same name as the destination
	 */
	public long retrieveProjectFile(Path destPath, StreamAdapter streamAdapter);

	public long retrieveProjectFile(Path destPath, String name, StreamAdapter streamAdapter);

	public List<FileEntry> listProjectFileFiltered(FileEntryFilter filter);

}
