package co.melnoria.projects.domain;

/**
 *	The Class ProjectVtSettings maps the visit tools settings of each project.
 *	<br>
 *	The settings are:
 *	<ul> 
 *	<li>	bubblesNumber
 *	<li>	bubblesOverlapHide
 *	<li>	imagesNumber
 *	<li>	elementsDistance
 *	<li>	scanTolerance
 *	<li>	hotspotDistance
 *	<li>	hotspotTolerance
 *	<li>	northLineHide
 *	<li>	scanLink
 *	</ul>
 */
public class ProjectVtSettings {
	
	/**
	 * These values are applied only by defaultSettings. The no-argument constructor does not use
	 * them.
	 */
	public static final int DEFAULT_BUBBLES_NUMBER = 10;
	public static final boolean DEFAULT_BUBBLES_OVERLAP_HIDE = true;
	public static final int DEFAULT_IMAGES_NUMBER = 10;
	/**
	 * The default is null, which is why elementsDistance is an Integer. Default settings therefore
	 * print no elementsDistance.
	 */
	public static final Integer DEFAULT_ELEMENTS_DISTANCE = null;
	/**
	 * Named SCANS, in the plural, while the field it feeds is scanTolerance.
	 */
	public static final int DEFAULT_SCANS_TOLERANCE = 10;
	public static final int DEFAULT_HOTSPOTS_DISTANCE = 10;
	public static final int DEFAULT_HOTSPOTS_TOLERANCE = 15;
	public static final boolean DEFAULT_NORTH_LINE_HIDE = false;
	public static final boolean DEFAULT_SCAN_LINK = false;
	
	/**
	 * Gets the projectId associated to the ProjectVtSettings.
	 *
	 * @return the project id
	 */
	public String getProjectId() {
		return projectId;
	}

	/**
	 * Sets the projectId associated to the ProjectVtSettings.
	 *
	 * @param projectId the new project id
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Gets the bubbles number associated to the ProjectVtSettings.
	 *
	 * @return the bubbles number
	 */
	public Integer getBubblesNumber() {
		// Null on an instance made with the no-argument constructor, since the field is an Integer
		// with no default.
		return bubblesNumber;
	}

	/**
	 * Sets the bubbles number associated to the ProjectVtSettings.
	 *
	 * @param bubblesNumber the new bubbles number
	 */
	public void setBubblesNumber(Integer bubblesNumber) {
		this.bubblesNumber = bubblesNumber;
	}

	/**
	 * Checks if is the bubbles are hidden in case of overlap or not.
	 *
	 * @return true, if bubbles overlap hide
	 */
	public boolean isBubblesOverlapHide() {
		return bubblesOverlapHide;
	}

	/**
	 * Sets the bubbles overlap hide flag.
	 *
	 * @param bubblesOverlapHide the new bubbles overlap hide
	 */
	public void setBubblesOverlapHide(boolean bubblesOverlapHide) {
		this.bubblesOverlapHide = bubblesOverlapHide;
	}

	/**
	 * Gets the images number associated to the ProjectVtSettings.
	 *
	 * @return the images number
	 */
	public Integer getImagesNumber() {
		// Can be null, like bubblesNumber, unless the instance came from defaultSettings.
		return imagesNumber;
	}

	/**
	 * Sets the images number associated to the ProjectVtSettings.
	 *
	 * @param imagesNumber the new images number
	 */
	public void setImagesNumber(Integer imagesNumber) {
		this.imagesNumber = imagesNumber;
	}

	/**
	 * Gets the elements distance associated to the ProjectVtSettings.
	 *
	 * @return the elements distance
	 */
	public Integer getElementsDistance() {
		// Null both on a bare instance and in default settings, so callers must handle null.
		return elementsDistance;
	}

	/**
	 * Sets the elements distance associated to the ProjectVtSettings.
	 *
	 * @param elementsDistance the new elements distance
	 */
	public void setElementsDistance(Integer elementsDistance) {
		this.elementsDistance = elementsDistance;
	}

	/**
	 * Gets the scan tolerance associated to the ProjectVtSettings.
	 *
	 * @return the scan tolerance
	 */
	public int getScanTolerance() {
		// A primitive, so a bare instance reports 0 here, not DEFAULT_SCANS_TOLERANCE.
		return scanTolerance;
	}

	/**
	 * Sets the scan tolerance associated to the ProjectVtSettings.
	 *
	 * @param scanTolerance the new scan tolerance
	 */
	public void setScanTolerance(int scanTolerance) {
		this.scanTolerance = scanTolerance;
	}

	/**
	 * Gets the hotspot distance associated to the ProjectVtSettings.
	 *
	 * @return the hotspot distance
	 */
	public int getHotspotDistance() {
		return hotspotDistance;
	}

	/**
	 * Sets the hotspot distance associated to the ProjectVtSettings.
	 *
	 * @param hotspotDistance the new hotspot distance
	 */
	public void setHotspotDistance(int hotspotDistance) {
		this.hotspotDistance = hotspotDistance;
	}

	/**
	 * Gets the hotspot tolerance associated to the ProjectVtSettings.
	 *
	 * @return the hotspot tolerance
	 */
	public int getHotspotTolerance() {
		return hotspotTolerance;
	}

	/**
	 * Sets the hotspot tolerance associated to the ProjectVtSettings.
	 *
	 * @param hotspotTolerance the new hotspot tolerance
	 */
	public void setHotspotTolerance(int hotspotTolerance) {
		this.hotspotTolerance = hotspotTolerance;
	}

	/**
	 * Checks if the north line is hidden.
	 *
	 * @return true, if north line is hidden
	 */
	public boolean isNorthLineHide() {
		return northLineHide;
	}

	/**
	 * Sets the north line hide flag.
	 *
	 * @param northLineHide the new north line hide flag
	 */
	public void setNorthLineHide(boolean northLineHide) {
		this.northLineHide = northLineHide;
	}

	/**
	 * Checks if the scan link flag is set.
	 *
	 * @return true, if is scan link
	 */
	public boolean isScanLink() {
		return scanLink;
	}

	/**
	 * Sets the scan link flag.
	 *
	 * @param scanLink the new scan link
	 */
	public void setScanLink(boolean scanLink) {
		this.scanLink = scanLink;
	}
	
	/**
	 * Create a new ProjectVtSettings instance without projectId, having all the other parameters set to the default values.
	 *
	 * @return the project vt settings
	 */
	public static final ProjectVtSettings defaultSettings() {
		// projectId stays null, so the caller must set it before the settings can be tied to a
		// project.
		return defaultSettings(null);
	}
	
	/**
	 * Create a new ProjectVtSettings for the projectId. The remaining parameters are set to the default values.
	 *
	 * @param projectId the project id
	 * @return the project vt settings
	 */
	public static final ProjectVtSettings defaultSettings(String projectId) {
		// Every call builds a fresh instance, so a caller may change the result without affecting
		// others.
		ProjectVtSettings settings = new ProjectVtSettings();
		settings.projectId = projectId;
		// Integer fields are filled by autoboxing the int constants.
		settings.bubblesNumber = DEFAULT_BUBBLES_NUMBER;
		settings.bubblesOverlapHide = DEFAULT_BUBBLES_OVERLAP_HIDE;
		settings.imagesNumber = DEFAULT_IMAGES_NUMBER;
		settings.elementsDistance = DEFAULT_ELEMENTS_DISTANCE;
		settings.scanTolerance = DEFAULT_SCANS_TOLERANCE;
		settings.hotspotDistance = DEFAULT_HOTSPOTS_DISTANCE;
		settings.hotspotTolerance = DEFAULT_HOTSPOTS_TOLERANCE;
		settings.northLineHide = DEFAULT_NORTH_LINE_HIDE;
		settings.scanLink = DEFAULT_SCAN_LINK;
		return settings;
	}
	
	/**
	 * Instantiates a new project vt settings.
	 */
	public ProjectVtSettings() {
		// Applies no defaults: Integer fields stay null, int fields 0 and flags false.
		// bubblesOverlapHide is therefore false here but true in defaultSettings.
		super();
	}
	
	
	private String projectId;
	private Integer bubblesNumber;
	private boolean bubblesOverlapHide;
	private Integer imagesNumber;
	private Integer elementsDistance;
	private int scanTolerance;
	private int hotspotDistance;
	private int hotspotTolerance;
	private boolean northLineHide;
	private boolean scanLink;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// projectId, bubblesNumber, imagesNumber and elementsDistance are left out when null; the
		// primitive fields are always printed.
		return "ProjectVtSettings [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (bubblesNumber != null ? "bubblesNumber=" + bubblesNumber + ", " : "")
				+ "bubblesOverlapHide=" + bubblesOverlapHide + ", " + (imagesNumber != null ? "imagesNumber=" + imagesNumber + ", " : "")
				+ (elementsDistance != null ? "elementsDistance=" + elementsDistance + ", " : "") + "scanTolerance=" + scanTolerance + ", hotspotDistance=" + hotspotDistance
				+ ", hotspotTolerance=" + hotspotTolerance + ", northLineHide=" + northLineHide + ", scanLink=" + scanLink + "]";
	}
}
