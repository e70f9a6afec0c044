package co.melnoria.projects.domain;

import org.apache.commons.lang3.ObjectUtils;

/**
 * identifies an element's 3D view within project
 */
public class ProjectElement3DId implements Comparable<ProjectElement3DId> {

	
    /**
     * Must be non-null on any instance that gets sorted, because compareTo calls methods on it
     * directly.
     */
    private String		projectId;
    private String		povElementUuid;					// pov element
    private String		refElementUuid;					// reference element
    
    
	// GETTERS/SETTERS
	
    
	public String getProjectId() {
		return projectId;
	}


	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}


	public String getPovElementUuid() {
		return povElementUuid;
	}


	public void setPovElementUuid(String povElementUuid) {
		this.povElementUuid = povElementUuid;
	}


	public String getRefElementUuid() {
		return refElementUuid;
	}


	public void setRefElementUuid(String refElementUuid) {
		this.refElementUuid = refElementUuid;
	}

	

	
	// BUILDER
	

	/**
	 * @param projectId - identifies the project to which the 3D arrangement belongs
	 * @return a new ProjectElement3DId instance
	 */
	public static final ProjectElement3DId of(String projectId) {
		// Leaves both element uuids null, which compareTo sorts ahead of any id in the same
		// project that has a point-of-view element.
		return of(projectId, null, null);		
	}

	
	/**
	 * @param projectId - identifies the project to which the 3D arrangement belongs
	 * @param povElementUuid - the point-of-view element
	 * @return a new ProjectElement3DId instance
	 */
	public static final ProjectElement3DId of(String projectId, String povElementUuid) {
		return of(projectId, povElementUuid, null);		
	}
	
	/**
	 * @param projectId - identifies the project to which the 3D arrangement belongs
	 * @param povElementUuid - the point-of-view element
	 * @param refElementUuid - the reference element
	 * @return a new ProjectElement3DId instance
	 */
	public static final ProjectElement3DId of(String projectId, String povElementUuid, String refElementUuid) {
		// Fields are assigned directly, not through the setters, so any later setter logic would
		// not run here.
		ProjectElement3DId id = new ProjectElement3DId();
		id.projectId = projectId;
		id.povElementUuid = povElementUuid;
		id.refElementUuid = refElementUuid;
		return id;
	}
	
	
	
	// OBJECT
	


	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal ids always hash alike and work as map
		// keys.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((povElementUuid == null) ? 0 : povElementUuid.hashCode());
		result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
		result = prime * result + ((refElementUuid == null) ? 0 : refElementUuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProjectElement3DId other = (ProjectElement3DId) obj;
		if (povElementUuid == null) {
			if (other.povElementUuid != null)
				return false;
		} else if (!povElementUuid.equals(other.povElementUuid))
			return false;
		if (projectId == null) {
			if (other.projectId != null)
				return false;
		} else if (!projectId.equals(other.projectId))
			return false;
		if (refElementUuid == null) {
			if (other.refElementUuid != null)
				return false;
		} else if (!refElementUuid.equals(other.refElementUuid))
			return false;
		return true;
	}
	
	
	/**
	 * Orders by project, then point-of-view element, then reference element. ObjectUtils.compare
	 * puts null before any value, so ("p","a",null) sorts before ("p","a","b"). A null projectId
	 * on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(ProjectElement3DId o) {
		if (!projectId.equals(o.projectId)) {
			return projectId.compareTo(o.projectId);
		}
		int povCompare = ObjectUtils.compare(povElementUuid, o.povElementUuid);
		if (povCompare != 0) {
			return povCompare;
		}
		
		return ObjectUtils.compare(refElementUuid, o.refElementUuid);
	}
	

	
	// OBJECT
	

	@Override
	public String toString() {
		return "ProjectElement3DId [projectId=" + projectId + ", povElementUuid=" + povElementUuid + ", refElementUuid=" + refElementUuid
				+ "]";
	}


}
