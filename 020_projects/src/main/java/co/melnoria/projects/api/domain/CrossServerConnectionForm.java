/*
 * Carries two values from a multipart form, an uploaded metadata file and a data path string,
 * through plain getters and setters.
 */
package co.melnoria.projects.api.domain;

import org.springframework.web.multipart.MultipartFile;

public class CrossServerConnectionForm {

	private MultipartFile metaData;
	
	private String dataPath;

	public MultipartFile getMetaData() {
		return metaData;
	}

	public void setMetaData(MultipartFile metaData) {
		this.metaData = metaData;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	@Override
	public String toString() {
		// Null fields are left out of the text, so an empty form prints as
		// "CrossServerConnectionForm []".
		return "CrossServerConnectionForm [" + (metaData != null ? "metaData=" + metaData + ", " : "") + (dataPath != null ? "dataPath=" + dataPath : "") + "]";
	}
	
}
