package co.melnoria.components.engines;

/**
 * A step run after the processors, whether they failed or not.
 *
 * @param <C> the context
 * @param <R> the response
 */
public interface PostProcessor<C extends ContextBase, R extends Response> {

	/**
	 * @param error the error of the processors as thrown (or as replaced by a listener), null if none
	 */
	void process(C context, R response, Throwable error);

	/**
	 * @return false to skip this post-processor (default true)
	 */
	default boolean isRunnable(C context, Throwable error) {
		return true;
	}
}
