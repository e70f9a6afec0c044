/*
 * Processor failure for downloads; each constructor passes straight to StorageProcessorException.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

public class StorageDownloadException extends StorageProcessorException {
	public StorageDownloadException(String message, Throwable cause) {
		super(message, cause);
	}
	public StorageDownloadException(String message) {
		super(message);
	}
	public StorageDownloadException(Throwable cause) {
		super(cause);
	}
}
