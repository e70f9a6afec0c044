/*
 * Spring application event for the end of one analyzed task element; it adds no state to
 * AnalyzerElementEvent, so listeners tell it apart by type, and of simply calls the constructor.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;

public class AnalyzerElementEndEvent extends AnalyzerElementEvent {
    public AnalyzerElementEndEvent(Object source, String partitionKey, AnalyzerTaskElement taskElement) {
        super(source, partitionKey, taskElement);
    }

    public static AnalyzerElementEndEvent of(Object source, String partitionKey, AnalyzerTaskElement taskElement) {
        return new AnalyzerElementEndEvent(source, partitionKey, taskElement);
    }
}
