package co.melnoria.components.engines.concurrent;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.Response;
import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.exception.EngineInterruptedException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.springframework.util.ReflectionUtils;

/**
 * Drains a queue with N {@link ConsumerEngine}s, each on its own thread, and waits for them.
 * Usually also the root processor that fills the queue. Keeps no state of a run in its fields: one
 * instance serves concurrent runs.
 *
 * @param <RC> the root context
 * @param <C> the element context
 * @param <R> the element response
 * @param <M> the queue message
 * @param <P> the payload shared by the consumers
 * @param <E> the consumer engine
 */
public abstract class ConsumerEngineExecutor<RC extends ContextBase, C extends ContextBase, R extends Response, M extends QueueMessageAdapter<C, R>, P extends ConsumerPayloadAdapter<RC, M>, E extends ConsumerEngine<C, R, M, P>> {

	/** Name of the consumer threads, formatted with the consumer index (e.g. "azer-%1$02d"). */
	protected String threadNameFormat = "consumer-%1$02d";

	/**
	 * Runs numberOfThreads consumers on the queue and waits until all have ended.
	 * <p>
	 * If the calling thread is interrupted meanwhile, the consumers are interrupted and
	 * {@link #onInterruptedException(Set, ConsumerPayloadAdapter)} is called (it should throw the
	 * interruption of the run; if it returns, an {@link EngineInterruptedException} is thrown). The
	 * interrupt flag is not restored: the interruption goes on as that exception, so the
	 * post-processors of the root engine can still do their I/O.
	 * <p>
	 * Otherwise the error of the first consumer (in index order) that failed is rethrown.
	 */
	@SuppressWarnings("unchecked")
	protected void execute(RC rootContext, int numberOfThreads, BlockingQueue<M> queue) {
		CountDownLatch latch = new CountDownLatch(numberOfThreads);
		P payload = buildConsumerPayload(rootContext, queue, latch);
		Set<E> consumers = new LinkedHashSet<>();
		List<Thread> threads = new ArrayList<>();
		for (int index = 0; index < numberOfThreads; index++) {
			E consumer = buildConsumerEngine(index, payload);
			if (this instanceof EngineEventListener) {
				consumer.addEventListener((EngineEventListener<C, R>) this);
			}
			consumers.add(consumer);
			threads.add(new Thread(consumer, String.format(threadNameFormat, index)));
		}
		threads.forEach(Thread::start);

		try {
			latch.await();
		}
		catch (InterruptedException e) {
			rootContext.warn(getLogger(), "Interrupted while waiting for {} consumers", numberOfThreads);
			threads.forEach(Thread::interrupt);
			onInterruptedException(consumers, payload);
			throw new EngineInterruptedException("Interrupted while waiting for the consumers");
		}

		for (E consumer : consumers) {
			if (consumer.error != null) {
				ReflectionUtils.rethrowRuntimeException(consumer.error);
			}
		}
	}

	protected abstract P buildConsumerPayload(RC rootContext, BlockingQueue<M> queue, CountDownLatch latch);

	protected abstract E buildConsumerEngine(int index, P payload);

	/**
	 * Called (after the consumers were interrupted) when the thread waiting for them is interrupted.
	 */
	protected abstract void onInterruptedException(Set<E> consumers, P payload);

	protected abstract Logger getLogger();
}
