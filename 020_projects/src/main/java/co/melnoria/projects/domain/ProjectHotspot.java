package co.melnoria.projects.domain;

import java.util.List;

/**
 * represents the top level Hotspot data associated with a Project Element
 * it includes a nested List of ProjectHotspotCoords.
 */
public class ProjectHotspot extends BaseProjectHotspot {

	
	// NESTED
	
	
	/**
	 * identifies a Hotspot within a Project
	 */
	public static class ProjectHotspotId implements Comparable<ProjectHotspotId> {
		
		/**
		 * Both fields must be non-null before ids are sorted, because compareTo calls methods on
		 * each without a null check.
		 */
		private String		projectId;							// identifies project in which hotspot appears
		private String		hotspotId;							// identifies the hotspot itself
		
		
		// GETTERS/SETTERS

		
		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getHotspotId() {
			return hotspotId;
		}


		public void setHotspotId(String hotspotId) {
			this.hotspotId = hotspotId;
		}

		
		
		
		// BUILDER
		

		/**
		 * @param projectId - identifies the project to which the hotspot belongs
		 * @param hotspotId - identifies the hotspot itself
		 * @return a new ProjectHotspotId instance
		 */
		public static ProjectHotspotId with(String projectId, String hotspotId) {
			ProjectHotspotId id = new ProjectHotspotId();
			id.projectId = projectId;
			id.hotspotId = hotspotId;
			return id;
		}
		
		
		
		// OBJECT
		


		@Override
		public int hashCode() {
			// Built from the same two fields as equals, so equal ids share a hash code.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((hotspotId == null) ? 0 : hotspotId.hashCode());
			result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
			return result;
		}

		/**
		 * Null fields match only null fields. A null hotspotId never equals a set one.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ProjectHotspotId other = (ProjectHotspotId) obj;
			if (hotspotId == null) {
				if (other.hotspotId != null)
					return false;
			} else if (!hotspotId.equals(other.hotspotId))
				return false;
			if (projectId == null) {
				if (other.projectId != null)
					return false;
			} else if (!projectId.equals(other.projectId))
				return false;
			return true;
		}
		
		
		/**
		 * Sorts by project first, then hotspot. Within one project, ids order by hotspotId's
		 * natural string order.
		 */
		@Override
		public int compareTo(ProjectHotspotId o) {
			if (!projectId.equals(o.projectId)) {
				return projectId.compareTo(o.projectId);
			}
			
			return hotspotId.compareTo(o.hotspotId);
		}
		

		@Override
		public String toString() {
			return "ProjectHotspotId [" + (projectId != null ? "projectId=" + projectId + ", " : "")
					+ (hotspotId != null ? "hotspotId=" + hotspotId : "") + "]";
		}

		

	}

	
	
    private ProjectHotspotId		id;							// uniquely identifies this ProjectHotspot
    
    private List<ProjectHotspotCoords>	coords;							// list of all coords for this ProjectHotspot
    
    
	// GETTERS/SETTERS
	
	public ProjectHotspotId getId() {
		return id;
	}

	public void setId(ProjectHotspotId id) {
		this.id = id;
	}
	
	public List<ProjectHotspotCoords> getCoords() {
		return coords;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through this hotspot.
	 */
	public void setCoords(List<ProjectHotspotCoords> coords) {
		this.coords = coords;
	}
	
	
	// OBJECT
	


	@Override
	public String toString() {
		return "ProjectHotspot ["
				+ (id != null ? "id=" + id + ", " : "")
				+ (creationType != null ? "creationType=" + creationType + ", " : "")
				+ (creationDate != null ? "creationDate=" + creationDate + ", " : "")
				+ (updateType != null ? "updateType=" + updateType + ", " : "")
				+ (updateDate != null ? "updateDate=" + updateDate + ", " : "")
				+ (title != null ? "title=" + title + ", " : "")
				+ (notes != null ? "notes=" + notes + ", " : "")
				+ (merge != null ? "merge=" + merge + ", " : "")
				+ (links != null ? "links=" + links + ", " : "")
				+ (tags != null ? "tags=" + tags + ", " : "")
				+ (exclusions != null ? "exclusions=" + exclusions : "")
				+ (coords != null ? "coords=" + coords + ", " : "") +
				"]";
	}
	
	
	

}
