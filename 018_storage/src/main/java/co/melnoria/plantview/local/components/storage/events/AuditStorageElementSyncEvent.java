/*
 * Marks the sync phase of an element audit. AuditStorageElementEvent.phase maps any instance of
 * this type to Audit.Phases.sync.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.components.auditing.domain.AuditStorageElement;

public class AuditStorageElementSyncEvent extends AuditStorageElementEvent {

	public AuditStorageElementSyncEvent(Object source, AuditStorageElement audit) {
		super(source, audit);
	}
	
	/**
	 * Static factory that only calls the constructor.
	 */
	public static final AuditStorageElementSyncEvent buildEvent(
		Object source, AuditStorageElement audit
	) {
		return new AuditStorageElementSyncEvent(source, audit);
	}

}
