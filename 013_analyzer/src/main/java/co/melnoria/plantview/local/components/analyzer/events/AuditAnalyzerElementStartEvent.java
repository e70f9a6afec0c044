/*
 * Audit event for the start phase of one analyzer element; AuditAnalyzerElementEvent.phase maps it
 * to Audit.Phases.start, and buildEvent only calls the constructor.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.components.auditing.domain.AuditAnalyzerElement;

public class AuditAnalyzerElementStartEvent extends AuditAnalyzerElementEvent {
    public AuditAnalyzerElementStartEvent(Object source, AuditAnalyzerElement audit) {
        super(source, audit);
    }

    public final static AuditAnalyzerElementStartEvent buildEvent(Object source, AuditAnalyzerElement audit) {
        return new AuditAnalyzerElementStartEvent(source, audit);
    }
}
