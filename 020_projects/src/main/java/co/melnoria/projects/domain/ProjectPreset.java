/*
 * Stores a named preset of a project, with its kind given by the Type enum and its content held as
 * one string in data.
 */
package co.melnoria.projects.domain;

/**
 * A saved preset of a project (e.g. the options of a filter, see {@link ProjectFilter#getPresetId()}).
 */
public class ProjectPreset {

	public enum Type {
		/**
		 * FILTER is the only kind a preset can have.
		 */
		FILTER
	}

	private String projectId;
	private String id;
	private Type type;
	private String name;
	/**
	 * Kept as an opaque string; this class neither parses nor checks it.
	 */
	private String data;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Each field appears only when non-null.
		return "ProjectPreset [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (id != null ? "id=" + id + ", " : "")
				+ (type != null ? "type=" + type + ", " : "") + (name != null ? "name=" + name + ", " : "") + (data != null ? "data=" + data : "") + "]";
	}
}
