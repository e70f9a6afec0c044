/*
 * Unchecked exception for the cleaner whose constructors forward to RuntimeException; the
 * four-argument form can turn off recording suppressed exceptions and filling a writable stack
 * trace.
 */
package co.melnoria.plantview.local.components.cleaner.exceptions;

public class CleanerException extends RuntimeException {

    public CleanerException() {
        super();
    }

    public CleanerException(String message) {
        super(message);
    }

    public CleanerException(Throwable cause) {
        super(cause);
    }

    public CleanerException(String message, Throwable cause) {
        super(message, cause);
    }

    public CleanerException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
