/*
 * Runs every task element of a download through a pool of DownloadConsumerEngine workers. process
 * queues one StorageQueueMessage per element and records the elements and their total on the task.
 * It then passes the queue, with the configured thread count, to the inherited execute. The
 * factory overrides supply the shared payload and one worker per index. An interruption reported
 * by the executor is raised again through the root context's interruption thrower.
 */
package co.melnoria.plantview.local.components.storage.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngineExecutor;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.engine.element.queue.DownloadConsumerEngine;
import co.melnoria.plantview.local.components.storage.engine.element.queue.StorageConsumerPayload;
import co.melnoria.plantview.local.components.storage.engine.element.queue.StorageQueueMessage;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadTaskElementProcessor
        extends ConsumerEngineExecutor<StorageContext, StorageTaskElementContext, ResponseBase, StorageQueueMessage, StorageConsumerPayload, DownloadConsumerEngine>
        implements Processor<StorageContext>, EngineEventListener<StorageTaskElementContext, ResponseBase> {

    protected static final Logger logger = LoggerFactory.getLogger(DownloadTaskElementProcessor.class);

    public DownloadTaskElementProcessor() {
        // The first format argument is zero-padded to two digits, so 3 gives "dload-03".
        threadNameFormat = "dload-%1$02d";
    }

    @Override
    public void process(StorageContext context) {

        // Every message is queued before execute starts any worker, so workers only take from a
        // queue that is never refilled.
        BlockingQueue<StorageQueueMessage> queue = new LinkedBlockingQueue<>();
        context.taskElementsContext().stream().
                map(StorageQueueMessage::new).
                forEach(queue::add);

        // Reporting runs before the empty check, so zero elements still inserts the task elements
        // and sets a total of 0, then returns without starting threads.
        notifyTotalToTaskContext(context, queue.size());

        if (queue.isEmpty()) {
            return;
        }

        execute(context, context.getNumberOfThreads(), queue);
    }

    private void notifyTotalToTaskContext(StorageContext context, int size) {
        try {
            context.insertTaskElements();
            context.getTaskContext().withTargetTotal(size);
        } catch (Throwable t) {
            // Any Throwable, not only exceptions, is wrapped with the message "Error insert task
            // elements".
            throw StorageExceptionFactory.wrapException("Error insert task elements", t);
        }
    }

    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected void onInterruptedException(Set<DownloadConsumerEngine> consumers, StorageConsumerPayload payload) {
        // The interruption is rethrown through the interruption thrower held by the root context,
        // the same one the consumer engines use.
        payload.rootContext().getInterruptionThrower().throwNow();
    }

    @Override
    protected StorageConsumerPayload buildConsumerPayload(StorageContext rootContext,
            BlockingQueue<StorageQueueMessage> queue, CountDownLatch latch) {
        return new StorageConsumerPayload(rootContext, queue, latch);
    }

    @Override
    protected DownloadConsumerEngine buildConsumerEngine(int i, StorageConsumerPayload queueConsumerPayload) {
        return new DownloadConsumerEngine(i, queueConsumerPayload);
    }

}
