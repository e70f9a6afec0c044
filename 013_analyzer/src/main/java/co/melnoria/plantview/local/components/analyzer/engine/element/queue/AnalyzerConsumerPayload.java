/*
 * Carries the analyzer root context, the shared message queue and a CountDownLatch to each
 * consumer through ConsumerPayloadAdapter, and forwards target completion to the task context.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.queue;

import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

public class AnalyzerConsumerPayload
        extends
        ConsumerPayloadAdapter<AnalyzerContext, AnalyzerQueueMessage> {

    public AnalyzerConsumerPayload(AnalyzerContext rootContext,
                                   BlockingQueue<AnalyzerQueueMessage> queue, CountDownLatch latch) {
        super(rootContext, queue, latch);
    }

    /**
     * Called from AnalyzerConsumerEngine.onEnd, it delegates straight to the root context's task
     * context.
     */
    public void targetDone() {
        rootContext.getTaskContext().targetDone();
    }
}
