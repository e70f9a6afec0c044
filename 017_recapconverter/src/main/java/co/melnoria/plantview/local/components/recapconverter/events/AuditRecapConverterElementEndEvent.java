/*
 * Audit application event marking the end phase of a single recap-converter element, with a static
 * factory that simply calls the constructor.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.components.auditing.domain.AuditRecapConverterElement;

public class AuditRecapConverterElementEndEvent extends AuditRecapConverterElementEvent {

    public AuditRecapConverterElementEndEvent(Object source, AuditRecapConverterElement audit) {
        super(source, audit);
    }

    public static final AuditRecapConverterElementEndEvent buildEvent(Object source, AuditRecapConverterElement audit) {
        return new AuditRecapConverterElementEndEvent(source, audit);
    }

}
