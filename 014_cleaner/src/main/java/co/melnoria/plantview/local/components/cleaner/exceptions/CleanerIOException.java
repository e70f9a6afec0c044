/*
 * Unchecked exception for file-system failures in the cleaner. It lets a checked IOException be
 * passed on as its cause through methods that declare none. Each constructor passes its arguments
 * straight to RuntimeException.
 */
package co.melnoria.plantview.local.components.cleaner.exceptions;

public class CleanerIOException extends RuntimeException {
    public CleanerIOException() {
        super();
    }

    public CleanerIOException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public CleanerIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public CleanerIOException(String message) {
        super(message);
    }

    public CleanerIOException(Throwable cause) {
        super(cause);
    }
}
