/*
 * Base Spring event that carries a partition key and project id for subclasses and listeners to
 * read.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import org.springframework.context.ApplicationEvent;

public class E57PvzEvent extends ApplicationEvent {

    /**
     * Both fields are set only by the constructor and have no setters.
     */
    private String partitionKey;
    private String projectId;

    public String getPartitionKey() { return partitionKey; }

    public String getProjectId() { return projectId; }

    public E57PvzEvent(
            Object source,
            String partitionKey,
            String projectId
    ) {
        super(source);

        this.partitionKey = partitionKey;
        this.projectId = projectId;
    }
}
