/*
 * Spring application event that carries the job-level audit record. Subclasses mark the phase by
 * their type alone.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditE57Pvz;

import org.springframework.context.ApplicationEvent;

public class AuditE57PvzEvent extends ApplicationEvent {

    private AuditE57Pvz audit;

    public AuditE57Pvz getAuditE57Pvz() {
        return audit;
    }

    public AuditE57PvzEvent(Object source, AuditE57Pvz audit) {
        super(source);

        this.audit = audit;
    }

    /**
     * Only start and end are recognised here, with no sync branch. A base instance, any other
     * subclass or null returns null.
     */
    public static final Audit.Phases phase(AuditE57PvzEvent event) {

        if(event instanceof AuditE57PvzStartEvent) {
             return Audit.Phases.start;
        }
        else if(event instanceof AuditE57PvzEndEvent) {
            return Audit.Phases.end;
        }
        else {
            return null;
        }

    }
}
