/*
 * Raised when a task's thread is stopped. It records whether the stop was a plain interruption or
 * a cancellation, plus an optional payload.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

public class E57PvzInterruptedException extends E57PvzException {

    public enum InterruptionCause {
        TASK_INTERRUPTED,
        TASK_CANCELLED
    }

    /**
     * This field is separate from `Throwable`'s cause. `getCause()` stays null here, because no
     * constructor passes a `Throwable`.
     */
    private InterruptionCause cause;
    private Object more;

    public InterruptionCause getInterruptionCause() {
        return cause;
    }

    /**
     * The cast is unchecked, so a wrong `T` fails with `ClassCastException` where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMore() {
        return (T) more;
    }

    public E57PvzInterruptedException(InterruptionCause cause) {
        super();

        this.cause = cause;
    }

    public E57PvzInterruptedException(InterruptionCause cause, Object more) {
        super();

        this.cause = cause;
        this.more = more;
    }

    public E57PvzInterruptedException(InterruptionCause cause, String message) {
        super(message);

        this.cause = cause;
    }

    public E57PvzInterruptedException(InterruptionCause cause, Object more, String message) {
        super(message);

        this.cause = cause;
        this.more = more;
    }

    /**
     * Each part is emitted only when present; for example, `TASK_CANCELLED` with no message gives
     * `"E57PvzInterruptedException [code=TASK_CANCELLED, ]"`.
     */
    @Override
    public String toString() {
        return "E57PvzInterruptedException [" + (cause != null ? "code=" + cause + ", " : "")
                + (getMessage() != null ? "message=" + getMessage() : "") + (more != null ? "more=" + more + ", " : "")
                + "" + "]";
    }

}
