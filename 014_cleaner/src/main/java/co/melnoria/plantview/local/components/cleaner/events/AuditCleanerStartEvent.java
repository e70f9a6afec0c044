/*
 * Spring application event sent when an audit cleaner run starts; the base class's phase() maps
 * this subtype to the start phase.
 */
package co.melnoria.plantview.local.components.cleaner.events;

import co.melnoria.components.auditing.domain.AuditCleaner;

public class AuditCleanerStartEvent extends AuditCleanerEvent {

    public AuditCleanerStartEvent(Object source, AuditCleaner audit) {
        super(source, audit);
    }

    public static final AuditCleanerStartEvent buildEvent(Object source, AuditCleaner audit) {
        return new AuditCleanerStartEvent(source, audit);
    }
}
