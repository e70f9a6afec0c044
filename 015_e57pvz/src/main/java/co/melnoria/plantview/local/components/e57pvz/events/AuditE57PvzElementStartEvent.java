/*
 * Audit event for the start phase of one element; `AuditE57PvzElementEvent.phase` maps it to
 * `Audit.Phases.start`.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.components.auditing.domain.AuditE57PvzElement;

public class AuditE57PvzElementStartEvent extends AuditE57PvzElementEvent {

    public AuditE57PvzElementStartEvent(Object source, AuditE57PvzElement audit) {
        super(
                source,
                audit
        );
    }

    /**
     * Static factory with the same effect as the constructor, for callers publishing the start of
     * an element.
     */
    public static final AuditE57PvzElementStartEvent buildEvent(Object source, AuditE57PvzElement audit) {
        return new AuditE57PvzElementStartEvent(source, audit);
    }
}
