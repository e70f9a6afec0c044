/*
 * Bundles the storage context, the shared message queue and the countdown latch handed to each
 * consumer engine of one run.
 */
package co.melnoria.plantview.local.components.storage.engine.element.queue;

import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

public class StorageConsumerPayload extends ConsumerPayloadAdapter<StorageContext, StorageQueueMessage> {

    public StorageConsumerPayload(StorageContext rootContext, BlockingQueue<StorageQueueMessage> queue,
            CountDownLatch latch) {
        super(rootContext, queue, latch);
    }

    /**
     * Forwards one element completion to the task context, whose total was set beforehand by the
     * task element processor.
     */
    public void targetDone() {
        rootContext.getTaskContext().targetDone();
    }

}
