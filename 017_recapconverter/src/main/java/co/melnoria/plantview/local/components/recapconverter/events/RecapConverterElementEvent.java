/*
 * Element-level converter event that keeps the task element and exposes the project and bucket
 * identifiers stored in the element's id.
 */
package co.melnoria.plantview.local.components.recapconverter.events;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;

public class RecapConverterElementEvent extends RecapConverterEvent {

    private String                       partitionKey;
    private RecapConverterTaskElement    taskElement;

    public RecapConverterTaskElement getTaskElement() {
        return taskElement;
    }

    @Override
    public String getPartitionKey() {
        return partitionKey;
    }

    /**
     * Read from the element's id on each call; it matches the project id given to the superclass
     * because the constructor passes that same value.
     */
    @Override
    public String getProjectId() {
        return taskElement.getId()
                .getProjectId();
    }

    public String getBucketHash() {
        return taskElement.getId()
                .getBucketHash();
    }

    public String getBucketElementHash() {
        return taskElement.getId()
                .getBucketElementHash();
    }

    public RecapConverterElementEvent(Object source, String partitionKey, RecapConverterTaskElement taskElement) {
        // The element and its id are dereferenced here, so a null taskElement makes construction
        // fail.
        super(source, partitionKey, taskElement.getId()
                .getProjectId());
        this.partitionKey = partitionKey;
        this.taskElement = taskElement;
    }

    public static RecapConverterElementEvent of(Object source, String partitionKey, RecapConverterTaskElement taskElement) {
        return new RecapConverterElementEvent(source, partitionKey, taskElement);
    }

}
