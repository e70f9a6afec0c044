/*
 * Audit event for the end phase of one element; `AuditE57PvzElementEvent.phase` maps it to
 * `Audit.Phases.end`.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.components.auditing.domain.AuditE57PvzElement;

public class AuditE57PvzElementEndEvent extends AuditE57PvzElementEvent {

    public AuditE57PvzElementEndEvent(Object source, AuditE57PvzElement audit) {
        super(
                source, audit
        );
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static final AuditE57PvzElementEndEvent buildEvent(Object source, AuditE57PvzElement audit) {
        return new AuditE57PvzElementEndEvent(source, audit);
    }
}
