package co.melnoria.components.engines.concurrent;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.EngineAdapter;
import co.melnoria.components.engines.Response;
import co.melnoria.components.engines.concurrent.queue.ConsumerPayloadAdapter;
import co.melnoria.components.engines.concurrent.queue.QueueMessageAdapter;
import co.melnoria.components.engines.events.EngineEventListener;

import org.slf4j.Logger;

/**
 * A worker of a {@link ConsumerEngineExecutor}: works on the messages of the shared queue until it
 * is empty or a run throws (see {@link #run()}). One instance per worker and per execution.
 *
 * @param <C> the element context
 * @param <R> the element response
 * @param <M> the queue message
 * @param <P> the shared payload
 */
public abstract class ConsumerEngine<C extends ContextBase, R extends Response, M extends QueueMessageAdapter<C, R>, P extends ConsumerPayloadAdapter<?, M>>
		extends EngineAdapter<C, R> implements Runnable {

	protected final int index;
	protected final P payload;
	/** The error that stopped this worker, as given by {@link #resolveEngineError(Throwable)}. */
	protected Throwable error;

	/**
	 * @param index index of the worker (0 based), also used by the executor to name its thread
	 */
	public ConsumerEngine(int index, P payload) {
		super(true);
		this.index = index;
		this.payload = payload;
	}

	/**
	 * Polls the queue and works on each message; a throwable escaping {@link #work} (an interruption
	 * rethrown by a post-processor, a post-processor failure) is kept in {@link #error} and stops this
	 * worker. Always ends with {@link #onWorkerEnd()} and a count down of the latch.
	 */
	@Override
	public void run() {
		try {
			M message;
			while ((message = payload.queue().poll()) != null) {
				work(message.getContext(), message.getResponse());
			}
		}
		catch (Throwable t) {
			error = t; // kept if resolveEngineError fails
			error = resolveEngineError(t);
		}
		finally {
			try {
				payload.rootContext().debug(getLogger(), "Worker {} ended{}", index, error == null ? "" : " on error");
				onWorkerEnd();
			}
			finally {
				payload.latch().countDown();
			}
		}
	}

	/**
	 * @return the error to keep for the throwable that stopped the worker (default: itself)
	 */
	protected Throwable resolveEngineError(Throwable engineError) {
		return engineError;
	}

	/** Called when the worker ends, {@link #error} is set if it failed. */
	protected void onWorkerEnd() {
	}

	protected abstract Logger getLogger();

	void addEventListener(EngineEventListener<C, R> listener) {
		eventListeners.add(listener);
	}
}
