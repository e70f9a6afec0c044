/*
 * Audit event for the end of a whole analyzer run, carrying an AuditAnalyzer;
 * AuditAnalyzerEvent.phase maps it to Audit.Phases.end.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.components.auditing.domain.AuditAnalyzer;

public class AuditAnalyzerEndEvent extends AuditAnalyzerEvent {

    public AuditAnalyzerEndEvent(Object source, AuditAnalyzer audit) {
        super(source, audit);
    }

    public final static AuditAnalyzerEndEvent buildEvent(Object source, AuditAnalyzer audit) {
        return new AuditAnalyzerEndEvent(source, audit);
    }

}
