/*
 * Audit event for the sync phase of one element; `AuditE57PvzElementEvent.phase` maps it to
 * `Audit.Phases.sync`.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.components.auditing.domain.AuditE57PvzElement;

public class AuditE57PvzElementSyncEvent extends AuditE57PvzElementEvent {

    public AuditE57PvzElementSyncEvent(Object source, AuditE57PvzElement audit) {
        super(
                source,
                audit
        );
    }

    /**
     * Static factory with the same effect as the constructor, for callers publishing a sync point
     * of an element.
     */
    public static final AuditE57PvzElementSyncEvent buildEvent(Object source, AuditE57PvzElement audit) {
        return new AuditE57PvzElementSyncEvent(source, audit);
    }
}
