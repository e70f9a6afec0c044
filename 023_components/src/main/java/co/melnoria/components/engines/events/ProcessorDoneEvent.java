/*
 * Built by EngineAdapter after before, process and done all returned, then passed to each
 * listener's onProcessorDone.
 */
package co.melnoria.components.engines.events;

import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.engines.Processor;

/**
 * A processor ended normally.
 */
public class ProcessorDoneEvent<C extends ContextBase> {

	private final C context;
	private final Processor<C> processor;
	/**
	 * Whole milliseconds from System.nanoTime, truncated: 1,999,999 ns gives 1.
	 */
	private final long elapsed;

	public ProcessorDoneEvent(C context, Processor<C> processor, long elapsed) {
		this.context = context;
		this.processor = processor;
		this.elapsed = elapsed;
	}

	public C getContext() {
		return context;
	}

	public Processor<C> getProcessor() {
		return processor;
	}

	/**
	 * @return milliseconds spent in before, process and done
	 */
	public long getElapsed() {
		return elapsed;
	}
}
