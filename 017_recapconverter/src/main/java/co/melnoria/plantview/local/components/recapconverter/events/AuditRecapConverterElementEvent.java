/*
 * Base Spring application event carrying one element audit record; its subclasses mark the start,
 * sync and end phases, and the static phase method maps an event to its phase.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditRecapConverterElement;

import org.springframework.context.ApplicationEvent;

public class AuditRecapConverterElementEvent extends ApplicationEvent {

    private AuditRecapConverterElement audit;

    public AuditRecapConverterElement getAuditRecapConverterElement() {
        return audit;
    }

    public AuditRecapConverterElementEvent(Object source, AuditRecapConverterElement audit) {
        super(source);
        this.audit = audit;
    }

    /**
     * Picks the phase from the concrete subclass, so a plain base-class instance, or any other
     * subclass, yields null and callers must handle that.
     */
    public static final Audit.Phases phase(AuditRecapConverterElementEvent event) {
        if (event instanceof AuditRecapConverterElementStartEvent)
            return Audit.Phases.start;
        if (event instanceof AuditRecapConverterElementSyncEvent)
            return Audit.Phases.sync;
        if (event instanceof AuditRecapConverterElementEndEvent)
            return Audit.Phases.end;
        return null;
    }

}
