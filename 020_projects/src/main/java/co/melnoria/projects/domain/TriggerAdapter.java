package co.melnoria.projects.domain;

/**
 * Base of the records of the change-tracking (trig_*) tables.
 */
public class TriggerAdapter {

	public TriggerAdapter() {
		super();
	}
}
