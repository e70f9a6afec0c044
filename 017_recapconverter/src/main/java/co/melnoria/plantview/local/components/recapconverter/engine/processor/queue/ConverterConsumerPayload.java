/*
 * Queue-consumer payload that carries the converter root context, message queue and latch into the
 * base adapter, and adds a shortcut that reports a finished target to the task context.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor.queue;

import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

public class ConverterConsumerPayload extends ConsumerPayloadAdapter<RecapConverterContext, ConverterQueueMessage> {

    public ConverterConsumerPayload(RecapConverterContext rootContext, BlockingQueue<ConverterQueueMessage> queue, CountDownLatch latch) {
        super(rootContext, queue, latch);
    }

    /**
     * Called from the engine's onEnd once per completed element; it delegates straight to the root
     * context's task context.
     */
    public void targetDone() {
        rootContext.getTaskContext().targetDone();
    }
}
