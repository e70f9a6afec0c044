/*
 * Records that one hotspot in one project is excluded from sharing with one account, plus a merge
 * flag for how the record is applied. It is built empty, through the three-id constructor, or
 * through from, which delegates to that constructor and leaves merge null. equals and hashCode
 * both cover all four fields, including merge, so they stay consistent for hash-based collections
 * keyed on the whole record.
 */
package co.melnoria.projects.domain;

/**
 * represents an account with which a given hotspot is not to be shared
 */
public class ProjectHotspotExclusion {

	private String								projectId;							// identifies the project
	private String								hotspotId;							// identifies the Hotspot
	private String								shareOwnerId;						// identifies the account not to share with
    /**
     * Left null by both non-empty construction paths; only setMerge assigns it.
     */
    protected	Boolean							merge;								// if true then merge fields into existing, otherwise replace existing
    
    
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


	public String getShareOwnerId() {
		return shareOwnerId;
	}


	public void setShareOwnerId(String shareOwnerId) {
		this.shareOwnerId = shareOwnerId;
	}


	public Boolean getMerge() {
		return merge;
	}


	public void setMerge(Boolean merge) {
		this.merge = merge;
	}
	
    
    // CONSTRUCTOR


	public ProjectHotspotExclusion() {}

	
	public ProjectHotspotExclusion(String projectId, String hotspotId, String shareOwnerId) {
		this.projectId = projectId;
		this.hotspotId = hotspotId;
		this.shareOwnerId = shareOwnerId;
	}
    
    
	// BUILDER 
	
	public static ProjectHotspotExclusion from(String projectId, String hotspotId, String shareOwnerId) {
		return new ProjectHotspotExclusion(projectId, hotspotId, shareOwnerId);
	}

    
    // OBJECT
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((hotspotId == null) ? 0 : hotspotId.hashCode());
		// Merge takes part in the hash, matching equals, so two exclusions with the same project,
		// hotspot and account but different merge flags hash and compare as different.
		result = prime * result + ((merge == null) ? 0 : merge.hashCode());
		result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
		result = prime * result + ((shareOwnerId == null) ? 0 : shareOwnerId.hashCode());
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
		ProjectHotspotExclusion other = (ProjectHotspotExclusion) obj;
		// Each field is compared null-safely: two nulls match, and a null against a set value does
		// not.
		if (hotspotId == null) {
			if (other.hotspotId != null)
				return false;
		} else if (!hotspotId.equals(other.hotspotId))
			return false;
		if (merge == null) {
			if (other.merge != null)
				return false;
		} else if (!merge.equals(other.merge))
			return false;
		if (projectId == null) {
			if (other.projectId != null)
				return false;
		} else if (!projectId.equals(other.projectId))
			return false;
		if (shareOwnerId == null) {
			if (other.shareOwnerId != null)
				return false;
		} else if (!shareOwnerId.equals(other.shareOwnerId))
			return false;
		return true;
	}


	@Override
	public String toString() {
		// Null fields are skipped, so an exclusion built with from shows no merge entry.
		return "ProjectHotspotExclusion [" + (projectId != null ? "projectId=" + projectId + ", " : "")
				+ (hotspotId != null ? "hotspotId=" + hotspotId + ", " : "") + (shareOwnerId != null ? "shareOwnerId=" + shareOwnerId + ", " : "")
				+ (merge != null ? "merge=" + merge : "") + "]";
	}

	
	
	

}
