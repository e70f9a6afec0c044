/*
 * Signals that a cleaner processing run stopped early. It carries an interruption code, an
 * optional detail object of any type and an optional message.
 */
package co.melnoria.plantview.local.components.cleaner.exceptions;

public class CleanerProcessorInterruptedException extends CleanerProcessorException {

    public enum InterruptionCause {
        CHECK_FAILED, MAX_ERROR_EXCEEDED, TASK_INTERRUPTED, TASK_CANCELLED;

    }

    /**
     * A separate code field, distinct from Throwable.getCause(); none of these constructors passes
     * a Throwable.
     */
    private InterruptionCause cause;
    private Object more;

    public InterruptionCause getInterruptionCause() {
        return cause;
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to, so a type mismatch shows
     * up as a ClassCastException at the caller's assignment, not here. Returns null when no detail
     * object was given.
     */
    public <T> T getMore() {
        return (T) more;
    }

    public CleanerProcessorInterruptedException(InterruptionCause cause) {
        super();
        this.cause = cause;
    }

    public CleanerProcessorInterruptedException(InterruptionCause cause, Object more) {
        super();
        this.cause = cause;
        this.more = more;
    }

    public CleanerProcessorInterruptedException(InterruptionCause cause, String message) {
        super(message);
        this.cause = cause;
    }

    public CleanerProcessorInterruptedException(InterruptionCause cause, Object more, String message) {
        super(message);
        this.cause = cause;
        this.more = more;
    }

    @Override
    public String toString() {
        // Each part is added only when it is non-null. For example, code CHECK_FAILED with no
        // message and no detail gives "CleanerProcessorInterruptedException [code=CHECK_FAILED,
        // ]".
        return "CleanerProcessorInterruptedException [" + (cause != null ? "code=" + cause + ", " : "")
                + (getMessage() != null ? "message=" + getMessage() : "") + (more != null ? "more=" + more + ", " : "")
                + "]";
    }

}
