/*
 * A trigger keyed by a project hotspot id, which the constructor creates up front.
 */
package co.melnoria.projects.domain;

public class TriggerProjectHotspot extends TriggerIndexedAdapter<ProjectHotspot.ProjectHotspotId> {

	public TriggerProjectHotspot() {
		super();
		this.id = new ProjectHotspot.ProjectHotspotId();
	}

}
