package co.melnoria.projects.domain;

/**
 * Keys a filter by project and preset; data is carried as a plain string and not read here.
 */
public class ProjectFilter {

	private String projectId;
	private String presetId;
	private String data;
	
	
	// GETTERS/SETTERS
	
	
	public String getProjectId() {
		return projectId;
	}
	
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	public String getPresetId() {
		return presetId;
	}
	
	public void setPresetId(String presetId) {
		this.presetId = presetId;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	
	// FACTORY
	
	/**
	 * constructs a ProjectFilter with given attributes
	 * @param projectId - the identifying projectId
	 * @param presetId - the identifying presetId
	 * @return a new instance
	 */
	public static ProjectFilter with(String projectId, String presetId) {
		// Leaves data null. toString prints nulls literally, as "data=null".
		ProjectFilter filter = new ProjectFilter();
		filter.projectId = projectId;
		filter.presetId = presetId;
		return filter;
	}
	

	// OBJECT
	

	@Override
	public String toString() {
		return "ProjectFilter ["
				+ "projectId="
				+ projectId + ", "
				+ "presetId="
				+ presetId + ", "
				+ "data="
				+ data + "]";
	}
	
	
	
	
}
