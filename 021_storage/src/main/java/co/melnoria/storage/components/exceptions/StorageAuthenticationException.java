package co.melnoria.storage.components.exceptions;

/**
 * Authentication exception to distinguish between login failed and generic
 * connection exception
 * 
 *
 */
public class StorageAuthenticationException extends StorageException {

	/**
	 * FTPStorageManager throws this when the server rejects the login.
	 */
	public StorageAuthenticationException(String message) {
		super(message);
	}
	
}
