package co.melnoria.storage.components.exceptions;

/**
 * Base (unchecked) exception for any error raised by a storage manager.
 * 
 */
public class StorageException extends RuntimeException {

	public StorageException(String message) {
		super(message);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}

	public StorageException(Throwable cause) {
		super(cause);
	}

}
