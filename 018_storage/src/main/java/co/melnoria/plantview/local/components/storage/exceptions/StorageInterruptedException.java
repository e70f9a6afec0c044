/*
 * Processor failure raised when a storage task stops early; it records whether the task was
 * cancelled or only interrupted, plus optional extra data.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

public class StorageInterruptedException extends StorageProcessorException {

	/**
	 * ThreadInterruption picks TASK_CANCELLED when the task is in state CANCELLING, and
	 * TASK_INTERRUPTED otherwise.
	 */
	public enum InterruptionCause {
		TASK_INTERRUPTED, TASK_CANCELLED
	}
	/**
	 * This is the interruption reason and is unrelated to Throwable.getCause().
	 */
	private InterruptionCause cause;
	private Object more;
	
	public InterruptionCause getInterruptionCause() {
		return cause;
	}
	
	/**
	 * Unchecked cast to the type the caller assigns it to, so a wrong type fails with
	 * ClassCastException at the call site.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getMore() {
		return (T) more;
	}
	
	public boolean hasMore() {
		return more != null;
	}
	
	public boolean hasNoMore() {
		return !hasMore();
	}
	
	public StorageInterruptedException(InterruptionCause cause) {
		this.cause = cause;
	}	
	public StorageInterruptedException(InterruptionCause cause, Object more) {
		this(cause);
		this.cause = cause;
		this.more = more;
		
	}
	public StorageInterruptedException(InterruptionCause cause, String message) {
		super(message);
		this.cause = cause;
	}
	public StorageInterruptedException(InterruptionCause cause, Object more, String message) {
		super(message);
		this.cause = cause;
		this.more = more;
	}
	/**
	 * A cause with no message and no extra data gives "StorageProcessorInterruptedException
	 * [code=TASK_CANCELLED, ]".
	 */
	@Override
	public String toString() {
		return "StorageProcessorInterruptedException ["
				+ (cause != null ? "code=" + cause + ", " : "")
				+ (getMessage() != null ? "message=" + getMessage() : "")
				+ (more != null ? "more=" + more + ", " : "")
				+ "]";
	}
		
}
