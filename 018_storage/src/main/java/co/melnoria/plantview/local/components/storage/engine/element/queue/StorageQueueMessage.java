/*
 * Wraps one task element context as a queue message.
 */
package co.melnoria.plantview.local.components.storage.engine.element.queue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;

public class StorageQueueMessage extends QueueMessageAdapter<StorageTaskElementContext, ResponseBase> {

    public StorageQueueMessage(StorageTaskElementContext context) {
        // Each message gets its own new ResponseBase, so elements never share a response object.
        super(context, new ResponseBase());
    }
}
