/*
 * Audit application event marking the end phase of a whole recap-converter run, built from the
 * run's audit record.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.components.auditing.domain.AuditRecapConverter;

public class AuditRecapConverterEndEvent extends AuditRecapConverterEvent {

    public AuditRecapConverterEndEvent(Object source, AuditRecapConverter audit) {
        super(source, audit);
    }

    public static final AuditRecapConverterEndEvent buildEvent(Object source, AuditRecapConverter audit) {
        return new AuditRecapConverterEndEvent(source, audit);
    }

}
