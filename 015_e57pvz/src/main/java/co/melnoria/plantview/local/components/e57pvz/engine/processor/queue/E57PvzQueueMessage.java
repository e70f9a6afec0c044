/*
 * Queue item pairing one element context with its own new ResponseBase, so no two elements share a
 * response object.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.processor.queue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;

public class E57PvzQueueMessage extends QueueMessageAdapter<E57PvzTaskElementContext, ResponseBase>
{
    public E57PvzQueueMessage(E57PvzTaskElementContext context) {
        super(context, new ResponseBase());
    }
}
