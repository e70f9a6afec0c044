/*
 * Exception for failures in the cleaner's processing, built on CleanerException. Each constructor
 * forwards its arguments to the matching parent constructor, so message, cause and the suppression
 * and stack-trace flags behave as they do in Throwable.
 */
package co.melnoria.plantview.local.components.cleaner.exceptions;

public class CleanerProcessorException extends CleanerException {

    public CleanerProcessorException() {
        super();
    }

    public CleanerProcessorException(String message) {
        super(message);
    }

    public CleanerProcessorException(Throwable cause) {
        super(cause);
    }

    public CleanerProcessorException(String message, Throwable cause) {
        super(message, cause);
    }

    public CleanerProcessorException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
