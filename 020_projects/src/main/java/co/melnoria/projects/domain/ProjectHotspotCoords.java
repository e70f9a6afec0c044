package co.melnoria.projects.domain;

/**
 * represents the Coords associated with a ProjectHotspot
 */
public class ProjectHotspotCoords {
	
    private String		projectId;							// identifies Project
	private String		hotspotId;							// identifies Hotspot
    private String		coordsId;							// identifies these Hotspot Coords
    
    private Coords		coords;								// represents location of a Hotspot in space
    
    private Boolean		merge;								// if true merge coords into existing if non-null, else replace
    
    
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


	public String getCoordsId() {
		return coordsId;
	}


	public void setCoordsId(String coordsId) {
		this.coordsId = coordsId;
	}


	public Coords getCoords() {
		return coords;
	}


	public void setCoords(Coords coords) {
		this.coords = coords;
	}

	public Boolean getMerge() {
		return merge;
	}


	public void setMerge(Boolean merge) {
		this.merge = merge;
	}

	
	// CONSTRUCTORS
	
	
	public ProjectHotspotCoords() {
		// The no-argument constructor starts with an empty Coords, so getCoords is non-null until
		// set otherwise.
		this.coords = new Coords();
	}


	/**
	 * Stores coords as given, null included. Merge is left null.
	 */
	public ProjectHotspotCoords(String projectId, String hotspotId, String coordsId, Coords coords) {
		this.projectId = projectId;
		this.hotspotId = hotspotId;
		this.coordsId = coordsId;
		this.coords = coords;
	}

	
	// OBJECT
	


	@Override
	public String toString() {
		return "ProjectHotspotCoords [" + (projectId != null ? "projectId=" + projectId + ", " : "")
				+ (hotspotId != null ? "hotspotId=" + hotspotId + ", " : "") + (coordsId != null ? "coordsId=" + coordsId + ", " : "")
				+ (coords != null ? "coords=" + coords + ", " : "")
				+ (merge != null ? "merge=" + merge : "") + "]";
	}

	
	
	
	
}
