/*
 * Trigger data naming a project, a hotspot and a share owner id, as the hotspot counterpart of the
 * bucket element exclusion trigger. The fields are private here, so only the accessors reach them,
 * and unset ones stay null.
 */
package co.melnoria.projects.domain;

public class TriggerProjectHotspotExclusion extends TriggerAdapter {

	private String projectId;
	private String hotspotId;
	private String shareOwnerId;
	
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

	
}
