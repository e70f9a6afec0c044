/*
 * Element event marking that processing of one task element has ended within a partition. It adds
 * nothing to `E57PvzElementEvent` except its type.
 */
package co.melnoria.plantview.local.components.e57pvz.events;

import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;

public class E57PvzElementEndEvent extends E57PvzElementEvent {

    public E57PvzElementEndEvent(
            Object source,
            String partitionKey,
            E57PvzTaskElement taskElement
    ) {
        super(
                source,
                partitionKey,
                taskElement
        );
    }

    /**
     * Static factory with the same effect as the constructor; the element must be non-null, as the
     * parent constructor reads its id.
     */
    public static E57PvzElementEndEvent of(
            Object source,
            String partitionKey,
            E57PvzTaskElement taskElement
    ) {
        return new E57PvzElementEndEvent(
                source,
                partitionKey,
                taskElement
        );
    }
}
