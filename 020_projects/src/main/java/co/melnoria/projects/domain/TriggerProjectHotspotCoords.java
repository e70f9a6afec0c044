/*
 * Trigger data that points at one coordinate entry of one hotspot in one project through three
 * string ids. Unlike the indexed triggers, it uses no id object, and any id that is never set
 * stays null.
 */
package co.melnoria.projects.domain;

public class TriggerProjectHotspotCoords extends TriggerAdapter {

	private String projectId;

	private String hotspotId;

	private String coordsId;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(final String projectId) {
		this.projectId = projectId;
	}

	public String getHotspotId() {
		return hotspotId;
	}

	public void setHotspotId(final String hotspotId) {
		this.hotspotId = hotspotId;
	}

	public String getCoordsId() {
		return coordsId;
	}

	public void setCoordsId(final String coordsId) {
		this.coordsId = coordsId;
	}

}
