/*
 * Event marking that processing has ended for a partition and project. It carries only those two
 * keys.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

public class E57PvzEndEvent extends E57PvzEvent {

    public E57PvzEndEvent(
            Object source,
            String partitionKey,
            String projectId
    ) {
        super(
                source,
                partitionKey,
                projectId
        );
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static final E57PvzEndEvent of(
            Object source,
            String partitionKey,
            String projectId
    ) {
        return new E57PvzEndEvent(
                source,
                partitionKey,
                projectId
        );
    }
}
