/*
 * Spring application event marking the end of an analyzer run for one partition key and project;
 * of simply calls the constructor.
 */
package co.melnoria.plantview.local.components.analyzer.events;

public class AnalyzerEndEvent extends AnalyzerEvent {

    public AnalyzerEndEvent(Object source, String partitionKey, String projectId) {
        super(source, partitionKey, projectId);
    }

    public final static AnalyzerEndEvent of(Object source, String partitionKey, String projectId) {
        return new AnalyzerEndEvent(source, partitionKey, projectId);
    }
}
