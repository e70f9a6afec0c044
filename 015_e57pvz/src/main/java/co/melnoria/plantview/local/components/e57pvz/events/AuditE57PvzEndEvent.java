/*
 * Audit event for the end of a whole job; `AuditE57PvzEvent.phase` maps it to `Audit.Phases.end`.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.components.auditing.domain.AuditE57Pvz;

public class AuditE57PvzEndEvent extends AuditE57PvzEvent {

    public AuditE57PvzEndEvent(Object source, AuditE57Pvz audit) {
        super(
                source, audit
        );
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static final AuditE57PvzEndEvent buildEvent(Object source, AuditE57Pvz audit) {
        return new AuditE57PvzEndEvent(source, audit);
    }
}
