package co.melnoria.components.engines;

/**
 * Context of one element worked on inside the run of a parent (root) context.
 * Logs with the parent's id followed by {@link #childLogId()}, and only when the parent logs.
 *
 * @param <P> the parent context
 */
public abstract class ChildContextBase<P extends ContextBase> extends ContextBase {

	protected final P parentContext;

	public ChildContextBase(P parentContext) {
		this.parentContext = parentContext;
	}

	public P getParentContext() {
		return parentContext;
	}

	/**
	 * @return the part of the log prefix that identifies this element
	 */
	public abstract String childLogId();

	@Override
	public String logId() {
		String parentLogId = parentContext.logId();
		String childLogId = childLogId();
		if (parentLogId == null) {
			return childLogId;
		}
		return childLogId == null ? parentLogId : parentLogId + " " + childLogId;
	}

	@Override
	public boolean isLogActive() {
		return parentContext.isLogActive();
	}
}
