/*
 * Built by EngineAdapter when a post-processor throws and handed to each listener's
 * onProcessorError; that throwable then stops the remaining post-processors and is rethrown once
 * onEnd has run.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.Response;

/**
 * A post-processor failed. Not a {@link ProcessorErrorEvent}: listeners get it through their own
 * overload of onProcessorError.
 */
public class PostProcessorErrorEvent<C extends ContextBase, R extends Response> {

	private final C context;
	private final R response;
	private final PostProcessor<C, R> processor;
	private final Throwable error;

	public PostProcessorErrorEvent(C context, R response, PostProcessor<C, R> processor, Throwable error) {
		this.context = context;
		this.response = response;
		this.processor = processor;
		this.error = error;
	}

	public C getContext() {
		return context;
	}

	public R getResponse() {
		return response;
	}

	public PostProcessor<C, R> getProcessor() {
		return processor;
	}

	/**
	 * The post-processor's own throwable, not the processors' error it was given.
	 */
	public Throwable getError() {
		return error;
	}
}
