/*
 * A trigger keyed by a project tag id, which the constructor creates.
 */
package co.melnoria.projects.domain;

public class TriggerProjectTag extends TriggerIndexedAdapter<ProjectTag.ProjectTagId> {

	public TriggerProjectTag() {
		super();
		this.id = new ProjectTag.ProjectTagId();
	}
	
	
}
