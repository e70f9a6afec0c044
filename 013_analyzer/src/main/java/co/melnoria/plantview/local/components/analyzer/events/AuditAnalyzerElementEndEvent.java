/*
 * Audit event for the end phase of one analyzer element; AuditAnalyzerElementEvent.phase maps
 * instances of this type to Audit.Phases.end.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.components.auditing.domain.AuditAnalyzerElement;

public class AuditAnalyzerElementEndEvent extends AuditAnalyzerElementEvent {

    public AuditAnalyzerElementEndEvent(Object source, AuditAnalyzerElement audit) {
        super(source, audit);
    }

    public final static AuditAnalyzerElementEndEvent buildEvent(Object source, AuditAnalyzerElement audit) {
        return new AuditAnalyzerElementEndEvent(source, audit);
    }
}
