/*
 * Base Spring application event for the recap converter, carrying the partition key and project id
 * that subclasses expose.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import org.springframework.context.ApplicationEvent;

public class RecapConverterEvent extends ApplicationEvent {

    private String  partitionKey;
    private String  projectId;

    public String getPartitionKey() {
        return partitionKey;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Both values are stored as given, with no null checks.
     */
    public RecapConverterEvent(Object source, String partitionKey, String projectId) {
        super(source);
        this.partitionKey = partitionKey;
        this.projectId = projectId;
    }

}
