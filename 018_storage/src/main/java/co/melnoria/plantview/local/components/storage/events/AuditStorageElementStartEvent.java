/*
 * Marks the start phase of an element audit. AuditStorageElementEvent.phase maps any instance of
 * this type to Audit.Phases.start.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.components.auditing.domain.AuditStorageElement;

public class AuditStorageElementStartEvent extends AuditStorageElementEvent {

	public AuditStorageElementStartEvent(Object source,  AuditStorageElement audit) {
		super(source, audit);
	}
	
	/**
	 * Static factory that only calls the constructor.
	 */
	public static final AuditStorageElementStartEvent buildEvent(
		Object source, AuditStorageElement audit
	) {
		return new AuditStorageElementStartEvent(source, audit);
	}

}
