/*
 * Runs the per-element conversions on a pool of consumer threads. process queues one message per
 * element context and inserts the task elements. It then sets the task target total to the queue
 * size and hands the queue to the ConsumerEngineExecutor base with the context's thread count. The
 * overrides below supply the shared payload of context, queue and latch, the numbered consumers,
 * and the interruption handling the base uses.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngineExecutor;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.queue.ConverterConsumerEngine;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.queue.ConverterConsumerPayload;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.queue.ConverterQueueMessage;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecapConverterTaskElementProcessor extends
		ConsumerEngineExecutor<
			RecapConverterContext,
			RecapConverterTaskElementContext,
			ResponseBase,
			ConverterQueueMessage,
			ConverterConsumerPayload,
			ConverterConsumerEngine> implements Processor<RecapConverterContext>, EngineEventListener<RecapConverterTaskElementContext, ResponseBase > {

    protected static final Logger logger = LoggerFactory.getLogger(RecapConverterTaskElementProcessor.class);

    public RecapConverterTaskElementProcessor() {
		super();

		// %1$02d zero-pads the first format argument to two digits, e.g. 3 gives recap-03.
		threadNameFormat = "recap-%1$02d";
	}

	@Override
	public void process(RecapConverterContext context) {

		// The queue is unbounded and is filled completely before execute, so its size is the
		// element total.
		BlockingQueue<ConverterQueueMessage> queue = new LinkedBlockingQueue<>();

        context
        	.taskElementsContext()
        		.stream()
        		.map(ConverterQueueMessage::new)
        		.forEach(queue::add);

        // Runs before execute, so the task elements exist and the target total is set before any
        // consumer starts.
        notifyTotalToTaskContext(context, queue.size());

        execute(context, context.getNumberOfThreads(), queue);
	}

    private void notifyTotalToTaskContext(RecapConverterContext context, int size) {
		try {
			context.insertTaskElements();

			context
				.getTaskContext()
					.withTargetTotal(size);
		} catch(Throwable t) {
			// Any failure, Errors included, is wrapped with a fixed message and stops process
			// before execute.
			throw ConverterExceptionFactory.wrapException("Error insert task elements", t);
		}

	}

	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected void onInterruptedException(Set<ConverterConsumerEngine> consumers, ConverterConsumerPayload payload) {
		// Throws through the root context's interruption thrower; the consumer set is not used.
		payload.rootContext().getInterruptionThrower().throwNow();
	}

	@Override
	protected ConverterConsumerPayload buildConsumerPayload(RecapConverterContext rootContext, BlockingQueue<ConverterQueueMessage> queue, CountDownLatch latch) {
		return new ConverterConsumerPayload(rootContext, queue, latch);
	}

	@Override
	protected ConverterConsumerEngine buildConsumerEngine(int i, ConverterConsumerPayload queueConsumerPayload) {
		return new ConverterConsumerEngine(i, queueConsumerPayload);
	}

}
