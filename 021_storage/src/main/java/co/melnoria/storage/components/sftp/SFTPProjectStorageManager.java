/*
 * Resolves storage paths for one project on an SFTP server: the project folder is placed under the
 * settings' base directory when one is set, and element names are resolved under that project
 * path.
 */
package co.melnoria.storage.components.sftp;

import co.melnoria.storage.components.AbstractProjectStorageManager;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.domain.StorageProject;

public class SFTPProjectStorageManager extends AbstractProjectStorageManager<SFTPStorageManager> {

    public SFTPProjectStorageManager(StorageProject project, SFTPStorageManager manager) {
        super(project, manager);
    }

    @Override
    public String projectPath() {
        String bucket = manager.getSettings().getDirectory();
        String projectPath = project.getFolderPath();
        if (bucket != null && !bucket.isEmpty()) {
            return resolvePath(bucket, projectPath);
        }
        // A null or empty base directory leaves the project folder path on its own.
        return resolvePath(projectPath);
    }

    @Override
    public String elementPath(String name) {
        return resolvePath(projectPath(), name);
    }

    @Override
    public SFTPProjectStorageManager clone() {
        // Clones the underlying manager too, so the copy starts with its own unopened connection
        // rather than sharing a channel.
        return new SFTPProjectStorageManager(project, manager.clone());
    }

    @Override
    public ProjectStorageManager makeClone() {
        return clone();
    }

}
