/*
 * Runs the consumer executor on a queue of numbered items and checks how items are spread over
 * named worker threads and how a worker error ends a run. The root context records which thread
 * took each item. The worker's only processor fails on an item seen twice or on a chosen number,
 * and its post-processor rethrows that error so it reaches the caller of execute.
 */
package co.melnoria.components.engines.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import co.melnoria.components.engines.ChildContextBase;
import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ConsumerEngineExecutorTest {

	static final Logger logger = LoggerFactory.getLogger(ConsumerEngineExecutorTest.class);

	/** Which worker thread took each item. */
	static class Root extends ContextBase {
		/**
		 * A concurrent map, as several worker threads write to it at once; a key put twice shows
		 * an item handed out twice.
		 */
		final Map<Integer, String> takenBy = new ConcurrentHashMap<>();
	}

	static class Item extends ChildContextBase<Root> {
		final int number;

		Item(Root root, int number) {
			super(root);
			this.number = number;
		}

		@Override
		public String childLogId() {
			return "#" + number;
		}
	}

	static class Message extends QueueMessageAdapter<Item, ResponseBase> {
		Message(Item item) {
			super(item, new ResponseBase());
		}
	}

	static class Payload extends ConsumerPayloadAdapter<Root, Message> {
		Payload(Root root, BlockingQueue<Message> queue, CountDownLatch latch) {
			super(root, queue, latch);
		}
	}

	/** Item taken twice or numbered failOn: error, rethrown by the post-processor, so the worker stops. */
	static class Worker extends ConsumerEngine<Item, ResponseBase, Message, Payload> {
		Worker(int index, Payload payload, int failOn) {
			super(index, payload);
			processors.add(item -> {
				// put returns the earlier thread name, which is non-null only if the item was
				// already taken.
				String previous = item.getParentContext().takenBy.put(item.number, Thread.currentThread().getName());
				if (previous != null || item.number == failOn) {
					throw new IllegalStateException("item " + item.number);
				}
			});
			postProcessors.add((item, response, error) -> {
				if (error != null) {
					// Rethrowing turns the error into a failure of the worker instead of a handled
					// one.
					throw (RuntimeException) error;
				}
			});
		}

		@Override
		protected Logger getLogger() {
			return logger;
		}
	}

	static class Executor extends ConsumerEngineExecutor<Root, Item, ResponseBase, Message, Payload, Worker> {
		final int failOn;

		Executor(int failOn) {
			this.failOn = failOn;
			// %1$02d pads the worker index to two digits, so index 0 gives test-00.
			threadNameFormat = "test-%1$02d";
		}

		@Override
		protected Payload buildConsumerPayload(Root root, BlockingQueue<Message> queue, CountDownLatch latch) {
			return new Payload(root, queue, latch);
		}

		@Override
		protected Worker buildConsumerEngine(int index, Payload payload) {
			return new Worker(index, payload, failOn);
		}

		@Override
		protected void onInterruptedException(Set<Worker> consumers, Payload payload) {
		}

		@Override
		protected Logger getLogger() {
			return logger;
		}
	}

	static BlockingQueue<Message> queue(Root root, int size) {
		BlockingQueue<Message> queue = new LinkedBlockingQueue<>();
		for (int i = 0; i < size; i++) {
			// Items are numbered from 0, and the LinkedBlockingQueue hands them out in that order.
			queue.add(new Message(new Item(root, i)));
		}
		return queue;
	}

	@Test
	void consumersTakeDistinctItemsOnNamedThreads() {
		Root root = new Root();
		BlockingQueue<Message> queue = queue(root, 200);
		// failOn -1 matches no item, since numbers start at 0.
		new Executor(-1).execute(root, 3, queue);
		assertEquals(200, root.takenBy.size());
		// Every recorded thread name must be one of the three made from indexes 0 to 2.
		assertTrue(Set.of("test-00", "test-01", "test-02").containsAll(root.takenBy.values()), root.takenBy.values()::toString);
	}

	@Test
	void firstWorkerErrorIsRethrownAndStopsThatWorker() {
		Root root = new Root();
		BlockingQueue<Message> queue = queue(root, 10);
		assertEquals("item 5", assertThrows(IllegalStateException.class, () -> new Executor(5).execute(root, 1, queue)).getMessage());
		// The single worker takes items 0 to 5 in order, and item 5 is recorded before it throws,
		// giving 6 entries; items 6 to 9 stay queued, giving 4.
		assertEquals(6, root.takenBy.size());
		assertEquals(4, queue.size());
	}
}
