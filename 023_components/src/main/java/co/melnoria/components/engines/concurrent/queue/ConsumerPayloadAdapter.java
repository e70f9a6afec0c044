package co.melnoria.components.engines.concurrent.queue;

import co.melnoria.components.engines.ContextBase;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

/**
 * What the consumers of one run share: the root context, the queue they drain and the latch they
 * count down when they end.
 *
 * @param <RC> the root context
 * @param <M> the queue message
 */
public class ConsumerPayloadAdapter<RC extends ContextBase, M extends QueueMessageAdapter<?, ?>> {

	protected final RC rootContext;
	private final BlockingQueue<M> queue;
	private final CountDownLatch latch;

	public ConsumerPayloadAdapter(RC rootContext, BlockingQueue<M> queue, CountDownLatch latch) {
		this.rootContext = rootContext;
		this.queue = queue;
		this.latch = latch;
	}

	public RC rootContext() {
		return rootContext;
	}

	public BlockingQueue<M> queue() {
		return queue;
	}

	public CountDownLatch latch() {
		return latch;
	}
}
