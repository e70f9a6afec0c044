/*
 * Extends Project with a data path and a cloud-upload flag, so one object carries the project
 * fields plus these two extras.
 */
package co.melnoria.projects.api.domain;

import co.melnoria.projects.domain.Project;

public class ProjectForm extends Project {

	protected String dataPath;
	protected boolean uploadToCloud;

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public boolean isUploadToCloud() {
		return uploadToCloud;
	}

	public void setUploadToCloud(boolean uploadToCloud) {
		this.uploadToCloud = uploadToCloud;
	}

	@Override
	public String toString() {
		// Reads the inherited fields directly. Null id, name, location, folder and dataPath are
		// skipped, while the boolean fields always print.
		return "ProjectForm [" + (dataPath != null ? "dataPath=" + dataPath + ", " : "") + "uploadToCloud=" + uploadToCloud + ", " + (id != null ? "id=" + id + ", " : "")
				+ (name != null ? "name=" + name + ", " : "") + (location != null ? "location=" + location + ", " : "") + (folder != null ? "folder=" + folder + ", " : "")
				+ "backupAuto=" + backupAuto + ", backupAutoKeepData=" + backupAutoKeepData + "]";
	}

}
