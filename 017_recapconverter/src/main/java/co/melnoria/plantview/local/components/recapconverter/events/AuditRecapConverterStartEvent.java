/*
 * Audit application event marking the start phase of a whole recap-converter run.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.components.auditing.domain.AuditRecapConverter;

public class AuditRecapConverterStartEvent extends AuditRecapConverterEvent {

    public AuditRecapConverterStartEvent(Object source, AuditRecapConverter audit) {
        super(source, audit);
    }

    public static final AuditRecapConverterStartEvent buildEvent(Object source, AuditRecapConverter audit) {
        return new AuditRecapConverterStartEvent(source, audit);
    }
}
