/*
 * A trigger keyed by a hotspot link id, which the constructor creates up front.
 */
package co.melnoria.projects.domain;

public class TriggerProjectHotspotLink extends TriggerIndexedAdapter<ProjectHotspotLink.ProjectHotspotLinkId> {
	
	public TriggerProjectHotspotLink() {
		super();
		this.id = new ProjectHotspotLink.ProjectHotspotLinkId();
	}

}
