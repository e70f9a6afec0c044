/*
 * Places a storage project inside an FTP storage manager. The project's folder path is resolved
 * under the manager's configured directory when one is set, and element paths are resolved under
 * that project path. Cloning also clones the manager, so the copy gets a freshly built FTP client
 * of its own.
 */
package co.melnoria.storage.components.ftp;

import co.melnoria.storage.components.AbstractProjectStorageManager;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.domain.StorageProject;

/**
 * Base implementation for a {@link ProjectStorageManager} that handles
 * a {@link FTPStorageManager} instance
 * 
 */
public class FTPProjectStorageManager extends
		AbstractProjectStorageManager<FTPStorageManager> {

	public FTPProjectStorageManager(StorageProject project,
			FTPStorageManager manager) {
		super(project, manager);
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#projectPath()
	 */
	@Override
	public String projectPath() {
		String bucket = manager.getSettings().getDirectory();
		String projectPath = project.getFolderPath();
		// A null or empty directory setting means the project folder path is resolved on its own.
		if (bucket != null && !bucket.isEmpty()) {
			return resolvePath(bucket, projectPath);
		} else {
			return resolvePath(projectPath);
		}
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#elementPath(java.lang.String)
	 */
	@Override
	public String elementPath(String name) {
		// projectPath is recomputed on every call, so any change to the directory setting or
		// folder path shows up in the next element path.
		return resolvePath(projectPath(), name);
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#clone()
	 */
	@Override
	public FTPProjectStorageManager clone() {
		return new FTPProjectStorageManager(project, manager.clone());
	}

	/* (non-Javadoc)
	 * @see co.melnoria.storage.components.ProjectStorageManager#makeClone()
	 */
	@Override
	public ProjectStorageManager makeClone() {
		// Delegates to clone, so both entry points return a copy with a new manager.
		return clone();
	}
}
