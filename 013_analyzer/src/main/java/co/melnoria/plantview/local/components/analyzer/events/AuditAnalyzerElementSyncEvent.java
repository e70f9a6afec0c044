/*
 * Audit event for the sync phase of one analyzer element, which AuditAnalyzerElementEvent.phase
 * maps to Audit.Phases.sync; buildEvent only wraps the constructor.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.components.auditing.domain.AuditAnalyzerElement;

public class AuditAnalyzerElementSyncEvent extends AuditAnalyzerElementEvent {

    public AuditAnalyzerElementSyncEvent(Object source, AuditAnalyzerElement audit) {
        super(source, audit);
    }

    public final static AuditAnalyzerElementSyncEvent buildEvent(Object source, AuditAnalyzerElement audit) {
        return new AuditAnalyzerElementSyncEvent(source, audit);
    }
}
