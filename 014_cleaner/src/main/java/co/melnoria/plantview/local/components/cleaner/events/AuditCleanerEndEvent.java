/*
 * Spring application event sent when an audit cleaner run ends; the base class's phase() maps this
 * subtype to the end phase.
 */
package co.melnoria.plantview.local.components.cleaner.events;

import co.melnoria.components.auditing.domain.AuditCleaner;

public class AuditCleanerEndEvent extends AuditCleanerEvent {

    public AuditCleanerEndEvent(Object source, AuditCleaner audit) {
        super(source, audit);
    }

    public static final AuditCleanerEndEvent buildEvent(Object source, AuditCleaner audit) {
        return new AuditCleanerEndEvent(source, audit);
    }

}
