package co.melnoria.storage.domain;

/**
 * A project with the remote {@link Storage} of its company and its folder there.
 * 
 */
public class StorageProject {

	private String projectId;
	private String folderPath;
	private Storage storage;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public Storage getStorage() {
		return storage;
	}

	public void setStorage(Storage storage) {
		this.storage = storage;
	}

}
