package co.melnoria.components.engines;

/**
 * One step of an engine. Processors run in list order until the first error.
 *
 * @param <C> the context
 */
public interface Processor<C extends ContextBase> {

	void process(C context);

	/**
	 * @return false to skip this processor (default true)
	 */
	default boolean isRunnable(C context) {
		return true;
	}

	/** Called just before {@link #process(ContextBase)}. */
	default void before(C context) {
	}

	/** Called after {@link #process(ContextBase)} ended normally. */
	default void done(C context) {
	}

	/** Called when this processor failed; the engine then stops running processors. */
	default void error(C context, Throwable error) {
	}
}
