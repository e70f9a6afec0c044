/*
 * Root unchecked exception for storage processing. Every exception class shown here except
 * StorageManagerUnavailableException extends it, directly or through StorageElementException, and
 * each constructor forwards unchanged to RuntimeException.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

public class StorageProcessorException extends RuntimeException {
	public StorageProcessorException() {
		super();
	}
	public StorageProcessorException(String message) {
		super(message);
	}
	public StorageProcessorException(Throwable cause) {
		super(cause);
	}
	public StorageProcessorException(String message, Throwable cause) {
		super(message, cause);
	}
	public StorageProcessorException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
