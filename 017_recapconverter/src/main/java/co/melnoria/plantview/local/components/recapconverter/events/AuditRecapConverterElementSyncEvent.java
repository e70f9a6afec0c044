/*
 * Audit application event marking the sync phase of a single recap-converter element, with a
 * static factory that simply calls the constructor.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.components.auditing.domain.AuditRecapConverterElement;

public class AuditRecapConverterElementSyncEvent extends AuditRecapConverterElementEvent {

    public AuditRecapConverterElementSyncEvent(Object source, AuditRecapConverterElement audit) {
        super(source, audit);
    }

    public static final AuditRecapConverterElementSyncEvent buildEvent(Object source, AuditRecapConverterElement audit) {
        return new AuditRecapConverterElementSyncEvent(source, audit);
    }

}
