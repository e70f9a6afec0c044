/*
 * Spring application event carrying an AuditAnalyzerElement record; its start, sync and end
 * subclasses are told apart by phase.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditAnalyzerElement;

import org.springframework.context.ApplicationEvent;

public class AuditAnalyzerElementEvent extends ApplicationEvent {

    private AuditAnalyzerElement audit;

    public AuditAnalyzerElement getAuditAnalyzerElement() {
        return audit;
    }

    public AuditAnalyzerElementEvent(Object source, AuditAnalyzerElement audit) {
        super(source);
        this.audit = audit;
    }

    /**
     * Maps the event's runtime subclass to its audit phase; a plain AuditAnalyzerElementEvent or
     * any other subclass yields null, so callers must handle that case.
     */
    public final static Audit.Phases phase(AuditAnalyzerElementEvent event) {
        if (event instanceof AuditAnalyzerElementStartEvent) return Audit.Phases.start;
        if (event instanceof AuditAnalyzerElementSyncEvent) return Audit.Phases.sync;
        if (event instanceof AuditAnalyzerElementEndEvent) return Audit.Phases.end;
        return null;
    }
}
