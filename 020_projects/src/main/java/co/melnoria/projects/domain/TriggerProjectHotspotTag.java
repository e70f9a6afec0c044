/*
 * A trigger keyed by a hotspot tag id, built in the constructor before use.
 */
package co.melnoria.projects.domain;

public class TriggerProjectHotspotTag extends TriggerIndexedAdapter<ProjectHotspotTag.ProjectHotspotTagId> {
	
	public TriggerProjectHotspotTag() {
		super();
		this.id = new ProjectHotspotTag.ProjectHotspotTagId();
	}

}
