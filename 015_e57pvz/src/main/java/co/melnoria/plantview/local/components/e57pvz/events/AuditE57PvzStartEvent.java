/*
 * Audit event for the start of a whole job; `AuditE57PvzEvent.phase` maps it to
 * `Audit.Phases.start`.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.components.auditing.domain.AuditE57Pvz;

public class AuditE57PvzStartEvent extends AuditE57PvzEvent {

    public AuditE57PvzStartEvent(Object source, AuditE57Pvz audit) {
        super(
                source,
                audit
        );
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static final AuditE57PvzStartEvent buildEvent(Object source, AuditE57Pvz audit) {
        return new AuditE57PvzStartEvent(source, audit);
    }
}
