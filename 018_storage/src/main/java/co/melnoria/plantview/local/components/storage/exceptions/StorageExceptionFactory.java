/*
 * Static helpers that build storage exceptions without throwing them, so callers write the throw
 * themselves and pick the subtype by method name.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class StorageExceptionFactory {
	/**
	 * Copies the cause's message, so a cause with no message gives a wrapper with a null message.
	 */
	public static RuntimeException wrapException(Throwable e) {
		return new StorageProcessorException(e.getMessage(),e);
	}
	public static RuntimeException wrapException(String message, Throwable e) {
		return new StorageProcessorException(message,e);
	}
	/**
	 * The return type is RuntimeException even though a StorageElementException is built, so a
	 * caller that wants getCurrent has to cast or catch the subtype.
	 */
	public static RuntimeException elementException(StorageTaskElement current,Throwable cause) {
		return new StorageElementException(current,cause);
	}
	public static RuntimeException elementException(StorageTaskElement current,String message) {
		return new StorageElementException(current,message);
	}
	/**
	 * The skip, remote, cannot-upload and cannot-download helpers return their exact types, so
	 * callers can use the element and response accessors without a cast.
	 */
	public static StorageElementSkipException elementSkipException(StorageTaskElement current,String message) {
		return new StorageElementSkipException(current,message);
	}
	public static RemoteElementException elementRemoteException(StorageTaskElement current, StorageApiClient.StorageApiResponse response) {
		return new RemoteElementException(current,response);
	}
	public static CannotUploadException 
	elementCannotUploadException(StorageTaskElement current, StorageApiClient.StorageApiResponse response) {
		return new CannotUploadException(current,response);
	}
	public static CannotDownloadException 
	elementCannotDownloadException(StorageTaskElement current, StorageApiClient.StorageApiResponse apiResponse) {
		return new CannotDownloadException(current,apiResponse);
	}
}
