/*
 * A trigger keyed by a project element hotspot id, which the constructor creates before any use.
 */
package co.melnoria.projects.domain;

public class TriggerProjectElementHotspot extends TriggerIndexedAdapter<BaseProjectElementHotspot.ProjectElementHotspotId> {

	public TriggerProjectElementHotspot() {
		super();
		this.id = new BaseProjectElementHotspot.ProjectElementHotspotId();
	}

}
