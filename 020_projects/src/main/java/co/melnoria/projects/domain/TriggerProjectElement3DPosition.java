/*
 * A trigger keyed by a 3D element id, which the constructor creates up front.
 */
package co.melnoria.projects.domain;

public class TriggerProjectElement3DPosition extends TriggerIndexedAdapter<ProjectElement3DId> {

	public TriggerProjectElement3DPosition() {
		super();
		this.id = new ProjectElement3DId();
	}

}
