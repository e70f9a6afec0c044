/*
 * Marks the end phase of an element audit. AuditStorageElementEvent.phase maps any instance of
 * this type to Audit.Phases.end.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.components.auditing.domain.AuditStorageElement;

public class AuditStorageElementEndEvent extends AuditStorageElementEvent {

	
	public AuditStorageElementEndEvent(Object source, AuditStorageElement audit) {
		super(source, audit);
	}
	
	/**
	 * Static factory that only calls the constructor.
	 */
	public static final AuditStorageElementEndEvent buildEvent(
		Object source, AuditStorageElement audit
	) {
		return new AuditStorageElementEndEvent(source, audit);
	}

}
