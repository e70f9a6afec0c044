/*
 * Fans the task's element contexts out to parallel consumers. process wraps each element context
 * in a queue message and fills one queue before any consumer starts. It then stores the elements,
 * records the queue size as the task's target total, and passes the queue and the context's thread
 * count to the inherited execute. The build hooks give each consumer engine its index and a
 * payload sharing the root context, queue and latch.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngineExecutor;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;
import co.melnoria.plantview.local.components.e57pvz.engine.processor.queue.E57PvzConsumerEngine;
import co.melnoria.plantview.local.components.e57pvz.engine.processor.queue.E57PvzConsumerPayload;
import co.melnoria.plantview.local.components.e57pvz.engine.processor.queue.E57PvzQueueMessage;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzCompressorExceptionFactory;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class E57PvzTaskElementProcessor extends ConsumerEngineExecutor<E57PvzContext, E57PvzTaskElementContext, ResponseBase,
        E57PvzQueueMessage, E57PvzConsumerPayload, E57PvzConsumerEngine> implements
        Processor<E57PvzContext>, EngineEventListener<E57PvzTaskElementContext, ResponseBase>
{

    protected final static Logger logger = LoggerFactory.getLogger(E57PvzTaskElementProcessor.class);

    public E57PvzTaskElementProcessor() {
        // Worker thread names take a two-digit, zero-padded first argument, so 3 gives pvz-03.
        this.threadNameFormat = "pvz-%1$02d";
    }

    @Override
    public void process(E57PvzContext context) {
        // The queue is unbounded, so add never fails for lack of room while all elements are
        // loaded up front.
        BlockingQueue<E57PvzQueueMessage> queue = new LinkedBlockingQueue<>();

        context.taskElementsContext().stream()
                .map(E57PvzQueueMessage::new)
                .forEach(queue::add);

        // The total is taken from the filled queue, one per element; zero elements give a target
        // of zero.
        notifyTotalToTaskContext(context, queue.size());

        execute(context, context.getNumberOfThreads(), queue);
    }

    /**
     * Elements are inserted before the target total is set. Any Throwable from either step is
     * rethrown wrapped as a compressor exception, ending process before execute runs.
     */
    private void notifyTotalToTaskContext(E57PvzContext context, int size) {
        try {
            context.insertTaskElements();
            context.getTaskContext().withTargetTotal(size);
        }
        catch (Throwable t) {
            throw E57PvzCompressorExceptionFactory.wrapException("Error insert task elements", t);
        }
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected void onInterruptedException(Set<E57PvzConsumerEngine> consumers, E57PvzConsumerPayload payload) {
        // Turns an interrupted wait into the root context's interruption exception, thrown at
        // once.
        payload.rootContext().getInterruptionThrower().throwNow();
    }

    @Override
    protected E57PvzConsumerPayload buildConsumerPayload(E57PvzContext rootContext, BlockingQueue<E57PvzQueueMessage> queue, CountDownLatch latch) {
        return new E57PvzConsumerPayload(rootContext, queue, latch);
    }

    @Override
    protected E57PvzConsumerEngine buildConsumerEngine(int i, E57PvzConsumerPayload queueConsumerPayload) {
        return new E57PvzConsumerEngine(i, queueConsumerPayload);
    }
}
