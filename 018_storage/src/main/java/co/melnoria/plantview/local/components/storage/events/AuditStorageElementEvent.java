/*
 * Base Spring application event that carries one AuditStorageElement, with subclasses standing for
 * the audit phases.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditStorageElement;

import org.springframework.context.ApplicationEvent;

public class AuditStorageElementEvent extends ApplicationEvent {
	private AuditStorageElement audit;
	public AuditStorageElement getAuditStorageElement() {
		return audit;
	}
	public AuditStorageElementEvent(Object source, AuditStorageElement audit) {
		super(source);
		this.audit = audit;
	}
	
	/**
	 * Picks the phase by instanceof checks on the concrete subclass; a plain
	 * AuditStorageElementEvent or a null argument gives null.
	 */
	public static final Audit.Phases phase(AuditStorageElementEvent event) {
		if (event instanceof AuditStorageElementStartEvent)
			return Audit.Phases.start;
		if (event instanceof AuditStorageElementSyncEvent)
			return Audit.Phases.sync;
		if (event instanceof AuditStorageElementEndEvent)
			return Audit.Phases.end;
		return null;
	}
}
