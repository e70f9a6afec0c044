/*
 * A trigger keyed by a project element id, which the constructor creates up front.
 */
package co.melnoria.projects.domain;

public class TriggerProjectElement extends TriggerIndexedAdapter<BaseProjectElement.ProjectElementId> {

	public TriggerProjectElement() {
		super();
		this.id = new BaseProjectElement.ProjectElementId();
	}

}
