/*
 * Holds five independent boolean flags for a project editor. It has no logic of its own and only
 * carries the values set on it.
 */
package co.melnoria.projects.api.domain;

public class ProjectEditorChecks {

	/**
	 * These are primitive booleans, so a flag that was never set reads as false, never null, and
	 * binding code cannot tell "unset" from "false".
	 */
	private boolean createProject;

	private boolean storageActive;
	private boolean manageBackup;
	private boolean uploadToCloud;
	private boolean sharedToCloud;

	public boolean isCreateProject() {
		return createProject;
	}

	public void setCreateProject(boolean createProject) {
		this.createProject = createProject;
	}

	public boolean isStorageActive() {
		return storageActive;
	}

	public void setStorageActive(boolean storageActive) {
		this.storageActive = storageActive;
	}

	public boolean isManageBackup() {
		return manageBackup;
	}

	public void setManageBackup(boolean manageBackup) {
		this.manageBackup = manageBackup;
	}

	public boolean isUploadToCloud() {
		return uploadToCloud;
	}

	public void setUploadToCloud(boolean uploadToCloud) {
		this.uploadToCloud = uploadToCloud;
	}
	
	public boolean isSharedToCloud() {
		return sharedToCloud;
	}

	public void setSharedToCloud(boolean sharedToCloud) {
		this.sharedToCloud = sharedToCloud;
	}

	@Override
	public String toString() {
		return "ProjectEditorChecks [createProject=" + createProject + ", storageActive=" + storageActive + ", manageBackup=" + manageBackup + ", uploadToCloud="
				+ uploadToCloud + "]";
	}

}
