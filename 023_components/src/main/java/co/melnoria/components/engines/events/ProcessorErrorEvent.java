/*
 * Built by EngineAdapter when a processor, or the interruption check before it, throws; a
 * throwable from processor.error is already attached to the error as suppressed.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.Processor;

/**
 * A processor (or the interruption check made before it) failed.
 */
public class ProcessorErrorEvent<C extends ContextBase> {

	private final C context;
	private final Processor<C> processor;
	private final Throwable error;

	public ProcessorErrorEvent(C context, Processor<C> processor, Throwable error) {
		this.context = context;
		this.processor = processor;
		this.error = error;
	}

	public C getContext() {
		return context;
	}

	/**
	 * Set even when the check failed and the processor never started.
	 */
	public Processor<C> getProcessor() {
		return processor;
	}

	public Throwable getError() {
		return error;
	}
}
