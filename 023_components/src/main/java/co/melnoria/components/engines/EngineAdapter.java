package co.melnoria.components.engines;

import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.PostProcessorErrorEvent;
import co.melnoria.components.engines.events.ProcessorDoneEvent;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.engines.exception.EngineInterruptedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ReflectionUtils;

/**
 * Runs processors then post-processors on a context, notifying the event listeners.
 * <p>
 * Engines are shared (singletons, one processor chain for concurrent runs): the lists below are
 * configuration filled once by the subclass, all the state of a run lives in the context, the
 * response and the locals of {@link #work(ContextBase, Response)}.
 *
 * @param <C> the context
 * @param <R> the response
 */
public abstract class EngineAdapter<C extends ContextBase, R extends Response> {

	private static final Logger log = LoggerFactory.getLogger(EngineAdapter.class);

	/** When true, {@link #checkForInterruption()} is called before each processor. */
	protected boolean checkForInterruption;

	protected final List<Processor<C>> processors = new ArrayList<>();
	protected final List<PostProcessor<C, R>> postProcessors = new ArrayList<>();
	protected final List<EngineEventListener<C, R>> eventListeners = new ArrayList<>();

	public EngineAdapter() {
		this(false);
	}

	public EngineAdapter(boolean checkForInterruption) {
		this.checkForInterruption = checkForInterruption;
	}

	/**
	 * Runs the processors in order until the first error, then every runnable post-processor with
	 * that error (null if none), then onEnd. A processor error is handed to the post-processors and
	 * not rethrown; a post-processor error stops the post-processors and is rethrown after onEnd.
	 * onStart runs before all this: if it throws, nothing else runs (not even onEnd).
	 */
	public void work(C context, R response) {
		for (EngineEventListener<C, R> listener : eventListeners) {
			listener.onStart(context);
		}
		Throwable postProcessorError = null;
		try {
			Throwable error = runProcessors(context);
			postProcessorError = runPostProcessors(context, response, error);
		}
		finally {
			for (EngineEventListener<C, R> listener : eventListeners) {
				listener.onEnd(context, response);
			}
		}
		if (postProcessorError != null) {
			ReflectionUtils.rethrowRuntimeException(postProcessorError);
		}
	}

	/**
	 * Called before each processor when {@link #checkForInterruption} is set; throws to stop the run.
	 * By default: {@link EngineInterruptedException} if the thread was interrupted (the interrupt
	 * flag is cleared so the post-processors can still do their I/O).
	 */
	protected void checkForInterruption() {
		if (Thread.interrupted()) {
			throw new EngineInterruptedException("Thread interrupted");
		}
	}

	/**
	 * @return the first element of the list that is an instance of type
	 */
	protected <T> Optional<T> get(List<?> list, Class<T> type) {
		return list.stream().filter(type::isInstance).map(type::cast).findFirst();
	}

	private Throwable runProcessors(C context) {
		for (Processor<C> processor : processors) {
			boolean checked = false;
			try {
				if (checkForInterruption) {
					checkForInterruption();
				}
				checked = true;
				if (!processor.isRunnable(context)) {
					continue;
				}
				context.setProcessor(processor);
				long start = System.nanoTime();
				processor.before(context);
				processor.process(context);
				processor.done(context);
				long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
				context.debug(log, "{} done in {} ms", processor.getClass().getSimpleName(), elapsed);
				ProcessorDoneEvent<C> event = new ProcessorDoneEvent<>(context, processor, elapsed);
				for (EngineEventListener<C, R> listener : eventListeners) {
					listener.onProcessorDone(event);
				}
			}
			catch (Throwable error) {
				return processorFailed(context, processor, error, checked);
			}
		}
		return null;
	}

	/**
	 * @param started false when the interruption check failed: the processor did not start, it is
	 *        not told of the error (the listeners are)
	 */
	private Throwable processorFailed(C context, Processor<C> processor, Throwable error, boolean started) {
		if (started) {
			try {
				processor.error(context, error);
			}
			catch (Throwable t) {
				error.addSuppressed(t);
			}
		}
		ProcessorErrorEvent<C> event = new ProcessorErrorEvent<>(context, processor, error);
		Throwable result = error;
		for (EngineEventListener<C, R> listener : eventListeners) {
			try {
				listener.onProcessorError(event);
			}
			catch (Throwable t) {
				result = t;
			}
		}
		return result;
	}

	private Throwable runPostProcessors(C context, R response, Throwable error) {
		for (PostProcessor<C, R> postProcessor : postProcessors) {
			try {
				if (!postProcessor.isRunnable(context, error)) {
					continue;
				}
				context.setProcessor(postProcessor);
				postProcessor.process(context, response, error);
			}
			catch (Throwable t) {
				PostProcessorErrorEvent<C, R> event = new PostProcessorErrorEvent<>(context, response, postProcessor, t);
				for (EngineEventListener<C, R> listener : eventListeners) {
					listener.onProcessorError(event);
				}
				return t;
			}
		}
		return null;
	}
}
