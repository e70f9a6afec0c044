/*
 * Base Spring application event that carries one AuditStorage, with start and end subclasses.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditStorage;

import org.springframework.context.ApplicationEvent;

public class AuditStorageEvent extends ApplicationEvent {
	private AuditStorage audit;
	public AuditStorage getAuditStorage() {
		return audit;
	}
	public AuditStorageEvent(Object source, AuditStorage audit) {
		super(source);
		this.audit = audit;
	}
	
	/**
	 * Only the start and end subclasses are mapped; any other instance, including a plain
	 * AuditStorageEvent, and null give null.
	 */
	public static final Audit.Phases phase(AuditStorageEvent event) {
		if (event instanceof AuditStorageStartEvent)
			return Audit.Phases.start;
		if (event instanceof AuditStorageEndEvent)
			return Audit.Phases.end;
		return null;
	}
}
