/*
 * Spring application event that carries the audit record of one element. The start, sync and end
 * subclasses add no state; only their type differs. `phase` turns that type into an `Audit.Phases`
 * value for whoever handles the event.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditE57PvzElement;

import org.springframework.context.ApplicationEvent;

public class AuditE57PvzElementEvent extends ApplicationEvent {

    private AuditE57PvzElement audit;

    public AuditE57PvzElement getAuditE57PvzElement() {
        return audit;
    }

    public AuditE57PvzElementEvent(Object source, AuditE57PvzElement audit) {
        super(source);

        this.audit = audit;
    }

    /**
     * Tests the subclasses in the order start, sync, end. A plain base instance, any other
     * subclass or a null event matches none of them and yields null, so callers must handle a
     * missing phase.
     */
    public static final Audit.Phases phase(AuditE57PvzElementEvent event) {

        if(event instanceof AuditE57PvzElementStartEvent) {
             return Audit.Phases.start;
        }
        else if(event instanceof AuditE57PvzElementSyncEvent) {
            return Audit.Phases.sync;
        }
        else if(event instanceof AuditE57PvzElementEndEvent) {
            return Audit.Phases.end;
        }
        else {
            return null;
        }

    }
}
