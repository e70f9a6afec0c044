/*
 * Bundles the root context with the shared queue and latch for consumers. It adds targetDone,
 * which consumers call after each element to advance the root task's done count.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.processor.queue;

import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

public class E57PvzConsumerPayload extends ConsumerPayloadAdapter<E57PvzContext, E57PvzQueueMessage>
{
    public E57PvzConsumerPayload(E57PvzContext rootContext, BlockingQueue<E57PvzQueueMessage> queue, CountDownLatch latch) {
        super(rootContext, queue, latch);
    }

    public void targetDone() {
        rootContext.getTaskContext().targetDone();
    }
}
