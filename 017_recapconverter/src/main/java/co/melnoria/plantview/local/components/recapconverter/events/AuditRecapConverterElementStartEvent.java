/*
 * Audit application event marking the start phase of a single recap-converter element, with a
 * static factory that simply calls the constructor.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.components.auditing.domain.AuditRecapConverterElement;

public class AuditRecapConverterElementStartEvent extends AuditRecapConverterElementEvent {

    public AuditRecapConverterElementStartEvent(Object source, AuditRecapConverterElement audit) {
        super(source, audit);
    }

    public static final AuditRecapConverterElementStartEvent buildEvent(Object source, AuditRecapConverterElement audit) {
        return new AuditRecapConverterElementStartEvent(source, audit);
    }

}
