/*
 * Signals that converter work stopped because its task was interrupted or cancelled, told apart by
 * InterruptionCause, with an optional untyped payload.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

import lombok.Getter;

/**
 * 
 * See {@link ThreadInterruption#throwNow(co.melnoria.tasks.TaskContext)} for usage
 *
 */
public class ConverterInterruptedException extends ConverterException {

	/**
	 * ThreadInterruption picks TASK_CANCELLED when the task is cancelling, otherwise
	 * TASK_INTERRUPTED.
	 */
	public enum InterruptionCause {
		TASK_INTERRUPTED, TASK_CANCELLED;
	}

	@Getter
	private InterruptionCause interruptionCause;

	private Object more;

	@SuppressWarnings("unchecked")
	public <T> T getMore() {
		return (T) more;
	}

	public ConverterInterruptedException(InterruptionCause cause) {
		super();
		this.interruptionCause = cause;
	}

	public ConverterInterruptedException(InterruptionCause cause, Object more) {
		super();
		this.interruptionCause = cause;
		this.more = more;
	}

	public ConverterInterruptedException(InterruptionCause cause, String message) {
		super(message);
		this.interruptionCause = cause;
	}

	public ConverterInterruptedException(InterruptionCause cause, Object more, String message) {
		super(message);
		this.interruptionCause = cause;
		this.more = more;
	}

	@Override
	public String toString() {
		// Each part whose value is null is left out.
		return "ConverterInterruptedException [" + (interruptionCause != null ? "code=" + interruptionCause + ", " : "")
				+ (getMessage() != null ? "message=" + this.getMessage() : "")
				+ (more != null ? "more=" + more + ", " : "") + "]";
	}

}
