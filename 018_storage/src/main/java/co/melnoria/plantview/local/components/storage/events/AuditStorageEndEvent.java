/*
 * Marks the end of a storage audit, which AuditStorageEvent.phase maps to Audit.Phases.end;
 * buildEvent only calls the constructor.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.components.auditing.domain.AuditStorage;

public class AuditStorageEndEvent extends AuditStorageEvent {

	public AuditStorageEndEvent(Object source, AuditStorage audit) {
		super(source, audit);
	}
	public static final AuditStorageEndEvent buildEvent(
		Object source, AuditStorage audit
	) {
		return new AuditStorageEndEvent(source, audit);
	}

}
