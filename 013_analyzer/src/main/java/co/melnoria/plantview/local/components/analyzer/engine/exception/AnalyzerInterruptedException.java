/*
 * Signals that analyzer work stopped because the task was interrupted or cancelled. It carries
 * that reason and optionally an extra untyped value.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

public class AnalyzerInterruptedException
        extends
        AnalyzerException {

    public static enum InterruptionCause {
        TASK_INTERRUPTED,
        TASK_CANCELLED
    }

    /**
     * This is separate from Throwable.getCause(), which none of these constructors set. Read it
     * through getInterruptionCause.
     */
    private InterruptionCause cause;
    private Object more;

    public InterruptionCause getInterruptionCause() {
        return cause;
    }

    /**
     * Casts to whatever type the caller expects without checking, so a mismatch shows up as a
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked") public <T> T getMore() {
        return (T) more;
    }

    public AnalyzerInterruptedException(InterruptionCause cause) {
        this.cause = cause;
    }

    public AnalyzerInterruptedException(InterruptionCause cause, Object more) {
        this(cause);
        this.more = more;
    }

    public AnalyzerInterruptedException(InterruptionCause cause, String message) {
        super(message);
        this.cause = cause;
    }

    public AnalyzerInterruptedException(InterruptionCause cause, Object more, String message) {
        super(message);
        this.cause = cause;
        this.more = more;
    }

    @Override
    public String toString() {
        // Each part is included only when it is non-null. For example, cause TASK_CANCELLED with a
        // null message and null extra gives "EngineInterruptedException [code=TASK_CANCELLED, ]".
        return "EngineInterruptedException [" + (cause != null ? "code=" + cause + ", " : "")
                + (getMessage() != null ? "message=" + getMessage() : "")
                + (more != null ? "more=" + more + ", " : "") + "]";
    }

}
