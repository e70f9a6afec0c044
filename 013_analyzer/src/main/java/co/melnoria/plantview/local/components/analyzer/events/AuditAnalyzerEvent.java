/*
 * Spring application event carrying an AuditAnalyzer record for a whole analyzer run, split into
 * start and end subclasses.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.components.auditing.domain.Audit;
import co.melnoria.components.auditing.domain.AuditAnalyzer;

import org.springframework.context.ApplicationEvent;

public class AuditAnalyzerEvent extends ApplicationEvent {

    private AuditAnalyzer audit;

    public AuditAnalyzer getAuditAnalyzer() {
        return audit;
    }

    public AuditAnalyzerEvent(Object source, AuditAnalyzer audit) {
        super(source);
        this.audit = audit;
    }

    /**
     * Only the start and end subclasses have a phase; a plain AuditAnalyzerEvent or any other
     * subclass returns null.
     */
    public final static Audit.Phases phase(AuditAnalyzerEvent event) {
        if (event instanceof AuditAnalyzerStartEvent) return Audit.Phases.start;
        if (event instanceof AuditAnalyzerEndEvent) return Audit.Phases.end;
        return null;
    }

}
