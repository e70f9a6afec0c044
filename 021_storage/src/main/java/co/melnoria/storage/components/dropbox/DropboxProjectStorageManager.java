/*
 * Computes Dropbox paths for one storage project by joining the manager's configured root folder
 * with the project's folder path, then making the result absolute.
 */
package co.melnoria.storage.components.dropbox;

import co.melnoria.storage.components.AbstractProjectStorageManager;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.domain.StorageProject;

public class DropboxProjectStorageManager extends AbstractProjectStorageManager<DropboxStorageManager> {

	public DropboxProjectStorageManager(StorageProject project,
			DropboxStorageManager manager) {
		super(project, manager);
	}

	@Override
	public String projectPath() {
        String folder = manager.getSettings().getFolder();
        String folderPath = project.getFolderPath();
        
        String projectPath = null;
        // A null, empty or bare "/" root folder counts as no root, so only the project's folder
        // path is resolved.
        if(folder!=null && !folder.isEmpty() && !folder.equals("/")){
            projectPath = resolvePath(folder, folderPath);
        }else{
        	projectPath = resolvePath(folderPath);
        }
        // A leading slash is added when it is missing; for example "docs/proj" becomes
        // "/docs/proj".
        if(!projectPath.startsWith("/")){
        	projectPath = "/".concat(projectPath);
        }
		return projectPath;	
	}

	@Override
	public String elementPath(String name) {
		return resolvePath(projectPath(), name);
	}

	@Override
	public DropboxProjectStorageManager clone() {	
		// The copy keeps the same project but wraps a clone of the storage manager.
		return new DropboxProjectStorageManager(project, manager.clone());
		
	}

	@Override
	public ProjectStorageManager makeClone() {
		return this.clone();
	}

}
