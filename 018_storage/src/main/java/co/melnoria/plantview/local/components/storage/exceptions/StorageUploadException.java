/*
 * Processor failure for uploads; each constructor passes straight to StorageProcessorException.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

public class StorageUploadException extends StorageProcessorException {
	public StorageUploadException(String message, Throwable cause) {
		super(message, cause);
	}
	public StorageUploadException(String message) {
		super(message);
	}
	public StorageUploadException(Throwable cause) {
		super(cause);
	}
}
