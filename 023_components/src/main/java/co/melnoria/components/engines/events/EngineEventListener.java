package co.melnoria.components.engines.events;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.Response;

/**
 * Hooks of an engine run; every method is a no-op by default.
 *
 * @param <C> the context
 * @param <R> the response
 */
public interface EngineEventListener<C extends ContextBase, R extends Response> {

	/** Before the first processor. */
	default void onStart(C context) {
	}

	/** After the last post-processor, always (also when a post-processor failed). */
	default void onEnd(C context, R response) {
	}

	/** A processor ended normally; an exception thrown here is an error of that processor. */
	default void onProcessorDone(ProcessorDoneEvent<C> event) {
	}

	/**
	 * A processor failed. An exception thrown here replaces the error given to the post-processors.
	 */
	default void onProcessorError(ProcessorErrorEvent<C> event) {
	}

	/**
	 * A post-processor failed: the remaining post-processors are skipped and the error is rethrown
	 * by the engine after {@link #onEnd(ContextBase, Response)}.
	 */
	default void onProcessorError(PostProcessorErrorEvent<C, R> event) {
	}
}
