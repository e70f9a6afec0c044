/*
 * Spreads the context's task elements over a pool of consumer engines that run in parallel.
 * process wraps each element in a queue message on an unbounded queue. It has the context insert
 * the task elements and records the element count as the task's target total. It then hands the
 * queue and the configured thread count to the inherited execute. The inherited executor gets its
 * consumer payload (root context, queue and latch) and its numbered engines from the two factory
 * overrides, and routes an interruption to the context's interruption thrower.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngineExecutor;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.element.queue.AnalyzerConsumerEngine;
import co.melnoria.plantview.local.components.analyzer.engine.element.queue.AnalyzerConsumerPayload;
import co.melnoria.plantview.local.components.analyzer.engine.element.queue.AnalyzerQueueMessage;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyzerTaskElementProcessor extends ConsumerEngineExecutor<AnalyzerContext, AnalyzerTaskElementContext, ResponseBase, AnalyzerQueueMessage, AnalyzerConsumerPayload, AnalyzerConsumerEngine> implements Processor<AnalyzerContext>, EngineEventListener<AnalyzerTaskElementContext, ResponseBase> {
    protected static final Logger logger = LoggerFactory.getLogger(AnalyzerTaskElementProcessor.class);

    public AnalyzerTaskElementProcessor() {
        // The pattern reads its first argument as an integer zero-padded to two digits, so index 3
        // formats as azer-03.
        threadNameFormat = "azer-%1$02d";
    }

    @Override
    public void process(AnalyzerContext context) {
        // build queue
        BlockingQueue<AnalyzerQueueMessage> queue = new LinkedBlockingQueue<AnalyzerQueueMessage>();
        // The queue is filled completely before any consumer exists, so its size is exactly the
        // number of task elements; an empty element list gives a size of 0.
        context.taskElementsContext().stream().map(AnalyzerQueueMessage::new).forEach(queue::add);
        // This runs before execute, so the inserted elements and the target total are in place
        // before any element is consumed; a failure here aborts process before any thread starts.
        notifyTotalToTaskContext(context, queue.size());

        execute(context, context.getNumberOfThreads(), queue);
    }

    private void notifyTotalToTaskContext(AnalyzerContext context, int size) {
        try {
            // Insertion comes first: if it throws, withTargetTotal is never called, and the
            // Throwable is wrapped with the insert message.
            context.insertTaskElements();
            context.getTaskContext().withTargetTotal(size);
        } catch (Throwable t) {
            throw AnalyzerExceptionFactory.wrapException("Error insert task elements", t);
        }
    }

    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected void onInterruptedException(Set<AnalyzerConsumerEngine> consumers, AnalyzerConsumerPayload payload) {
        // The interruption is not handled here; it is handed, through the payload, to the root
        // context's interruption thrower.
        payload.rootContext().getInterruptionThrower().throwNow();
    }

    @Override
    protected AnalyzerConsumerPayload buildConsumerPayload(AnalyzerContext rootContext, BlockingQueue<AnalyzerQueueMessage> queue, CountDownLatch latch) {
        return new AnalyzerConsumerPayload(rootContext, queue, latch);
    }

    @Override
    protected AnalyzerConsumerEngine buildConsumerEngine(int i, AnalyzerConsumerPayload queueConsumerPayload) {
        return new AnalyzerConsumerEngine(i, queueConsumerPayload);
    }
}
