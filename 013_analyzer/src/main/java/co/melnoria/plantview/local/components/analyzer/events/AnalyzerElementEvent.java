/*
 * Spring application event carrying one analyzer task element and its partition key, with getters
 * that read the project id and bucket hashes from the element's id.
 */
package co.melnoria.plantview.local.components.analyzer.events;

import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;

public class AnalyzerElementEvent extends AnalyzerEvent {

    private String partitionKey;
    private AnalyzerTaskElement taskElement;

    public AnalyzerTaskElement getTaskElement() {
        return taskElement;
    }

    public String getPartitionKey() {
        return partitionKey;
    }

    public String getProjectId() {
        return taskElement.getId().getProjectId();
    }

    public String getBucketHash() {
        return taskElement.getId().getBucketHash();
    }

    public String getBucketElementHash() {
        return taskElement.getId().getBucketElementHash();
    }

    /**
     * taskElement must be non-null and have a bucket element, because the project id passed to the
     * parent comes from the bucket element's id; getProjectId here reads it from the task
     * element's id instead.
     */
    public AnalyzerElementEvent(Object source, String partitionKey, AnalyzerTaskElement taskElement) {
        super(source, partitionKey, taskElement.getBucketElement().getId().getProjectId());
        this.partitionKey = partitionKey;
        this.taskElement = taskElement;
    }

    public static AnalyzerElementEvent of(Object source, String partitionKey, AnalyzerTaskElement taskElement) {
        return new AnalyzerElementEvent(source, partitionKey, taskElement);
    }
}
