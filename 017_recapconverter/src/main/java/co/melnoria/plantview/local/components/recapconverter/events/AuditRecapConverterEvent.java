/*
 * Base Spring application event carrying the audit record for a whole recap-converter run;
 * subclasses mark start and end, and the static phase method maps an event to its phase.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditRecapConverter;

import org.springframework.context.ApplicationEvent;

public class AuditRecapConverterEvent extends ApplicationEvent {

    private AuditRecapConverter audit;

    public AuditRecapConverter getAuditRecapConverter() {
        return audit;
    }

    public AuditRecapConverterEvent(Object source, AuditRecapConverter audit) {
        super(source);
        this.audit = audit;
    }

    /**
     * This run-level mapping has no sync case; a base-class instance or any other subclass returns
     * null.
     */
    public static final Audit.Phases phase(AuditRecapConverterEvent event) {
        if (event instanceof AuditRecapConverterStartEvent)
            return Audit.Phases.start;
        if (event instanceof AuditRecapConverterEndEvent)
            return Audit.Phases.end;
        return null;
    }
}
