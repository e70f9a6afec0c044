/*
 * Audit event for the start of an analyzer run; AuditAnalyzerEvent.phase maps it to
 * Audit.Phases.start, and buildEvent only calls the constructor.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.components.auditing.domain.AuditAnalyzer;

public class AuditAnalyzerStartEvent extends AuditAnalyzerEvent {

    public AuditAnalyzerStartEvent(Object source, AuditAnalyzer audit) {
        super(source, audit);
    }

    public final static AuditAnalyzerStartEvent buildEvent(Object source, AuditAnalyzer audit) {
        return new AuditAnalyzerStartEvent(source, audit);
    }
}
