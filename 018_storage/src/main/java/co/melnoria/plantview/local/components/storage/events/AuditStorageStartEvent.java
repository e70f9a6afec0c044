/*
 * Marks the start of a storage audit, which AuditStorageEvent.phase maps to Audit.Phases.start;
 * buildEvent only calls the constructor.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.components.auditing.domain.AuditStorage;

public class AuditStorageStartEvent extends AuditStorageEvent{

	public AuditStorageStartEvent(Object source, AuditStorage audit) {
		super(source, audit);
	}
	
	public static final AuditStorageStartEvent buildEvent(Object source, AuditStorage audit) {
		return new AuditStorageStartEvent(source, audit);
	}

}
