/*
 * Marks that the element named by a ProjectElement3DId is shown in 3D, with an optional merge
 * flag.
 */
package co.melnoria.projects.domain;

/**
 * identifies an element shown in 3D relative to another element
 */
public class ProjectElement3DShown {
	
	private ProjectElement3DId		id;
	protected Boolean				merge;
	
	
	// GETTER/SETTERS
	
	
	public ProjectElement3DId getId() {
		return id;
	}

	
	public void setId(ProjectElement3DId id) {
		this.id = id;
	}

	

	public Boolean getMerge() {
		return merge;
	}

	public void setMerge(Boolean merge) {
		this.merge = merge;
	}
	
	
	// BUILDER
	

	public static final ProjectElement3DShown with(ProjectElement3DId id) {
		// Only the id is set; merge stays null until setMerge is called.
		ProjectElement3DShown shown = new ProjectElement3DShown();
		shown.id = id;
		return shown;
	}
	
		

	// OBJECT
	
	
	@Override
	public String toString() {
		// A null id or merge is left out of the text.
		return "ProjectElement3DShown ["
				+ (id != null ? "id=" + id + ", " : "")
				+ (merge != null ? "merge=" + merge : "")
				+ "]";
	}
	
	
	
	
}
