/*
 * Base Spring application event that carries an AuditCleaner record from a publisher. The start
 * and end subtypes are told apart by the static phase lookup.
 */
package co.melnoria.plantview.local.components.cleaner.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditCleaner;

import org.springframework.context.ApplicationEvent;

public class AuditCleanerEvent extends ApplicationEvent {
    private AuditCleaner audit;

    public AuditCleaner getAuditCleaner() {
        return audit;
    }

    public AuditCleanerEvent(Object source, AuditCleaner audit) {
        super(source);
        this.audit = audit;
    }

    /**
     * Maps the event's runtime subtype to an audit phase. A plain AuditCleanerEvent, any other
     * subclass or a null argument returns null, because instanceof is false for null.
     */
    public static final Audit.Phases phase(AuditCleanerEvent event) {
        if (event instanceof AuditCleanerStartEvent) {
            return Audit.Phases.start;
        } else if (event instanceof AuditCleanerEndEvent) {
            return Audit.Phases.end;
        }
        return null;
    }

}
