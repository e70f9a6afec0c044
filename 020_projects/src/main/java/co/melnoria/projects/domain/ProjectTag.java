/*
 * Holds a project tag: a nested id that pairs the project id with the tag id, plus the tag's name.
 * The id is created with the tag, so getId() is non-null on a new tag until setId replaces it, and
 * ProjectTagId.with fills both parts at once.
 */
package co.melnoria.projects.domain;

/**
 * A tag of a project, given to bucket elements and hotspots.
 */
public class ProjectTag {

	/**
	 * Identifies a tag in a project: the project id and the tag id.
	 */
	public static class ProjectTagId {
		private String projectId;
		private String tagId;

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getTagId() {
			return tagId;
		}

		public void setTagId(String tagId) {
			this.tagId = tagId;
		}

		/**
		 * Sets the fields directly; either argument may be null.
		 */
		public static ProjectTagId with(String projectId, String tagId) {
			ProjectTagId id = new ProjectTagId();
			id.projectId = projectId;
			id.tagId = tagId;
			return id;
		}

		@Override
		public String toString() {
			// Drops null parts: with("p1", "t7") prints "ProjectTagId [projectId=p1, tagId=t7]",
			// and with("p1", null) prints "ProjectTagId [projectId=p1, ]".
			return "ProjectTagId [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (tagId != null ? "tagId=" + tagId : "") + "]";
		}
	}

	private ProjectTagId id = new ProjectTagId();
	private String name;

	public ProjectTagId getId() {
		return id;
	}

	public void setId(ProjectTagId id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "ProjectTag [" + (id != null ? "id=" + id + ", " : "") + (name != null ? "name=" + name : "") + "]";
	}
}
