/*
 * A trigger keyed by a freshly created 3D element id, like the position trigger.
 */
package co.melnoria.projects.domain;

public class TriggerProjectElement3DShown extends TriggerIndexedAdapter<ProjectElement3DId> {

	public TriggerProjectElement3DShown() {
		super();
		this.id = new ProjectElement3DId();
	}

}
