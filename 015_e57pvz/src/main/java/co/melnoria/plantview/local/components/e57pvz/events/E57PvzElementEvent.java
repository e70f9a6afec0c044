/*
 * Event about one task element within a partition. The project id, bucket hashes and scan index
 * are not stored. Each getter reads them from the element's id at call time, so they reflect the
 * element as it is when read.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;

public class E57PvzElementEvent extends E57PvzEvent {

    /**
     * Holds the same value as the parent's partition key; both are set from one constructor
     * argument.
     */
    private String partitionKey;
    private E57PvzTaskElement taskElement;

    public E57PvzTaskElement getTaskElement() {
        return taskElement;
    }

    @Override
    public String getPartitionKey() {
        return partitionKey;
    }

    /**
     * Reads the project id from the element rather than from the parent. It matches the value
     * passed to `super` unless the element's id changes after construction.
     */
    @Override
    public String getProjectId() {
        return taskElement.getId().getProjectId();
    }

    public String getBucketHash() {
        return taskElement.getId().getBucketHash();
    }

    public String getBucketElementHash() {
        return taskElement.getId().getBucketElementHash();
    }

    public int getScanIndex() {
        return taskElement.getId().getScanIndex();
    }

    public E57PvzElementEvent(
            Object source,
            String partitionKey,
            E57PvzTaskElement taskElement
    ) {
        // Requires a non-null element with a non-null id, since the project id is read from it
        // here; otherwise construction throws a `NullPointerException`.
        super(
                source,
                partitionKey,
                taskElement.getId().getProjectId()
        );

        this.partitionKey = partitionKey;
        this.taskElement = taskElement;
    }

    /**
     * Static factory returning a base element event, which is neither start nor end.
     */
    public static E57PvzElementEvent of(
            Object source,
            String partitionKey,
            E57PvzTaskElement taskElement
    ) {
        return new E57PvzElementEvent(
                source,
                partitionKey,
                taskElement
        );
    }
}
