/*
 * Element failure used to signal that an element is skipped, with either a message or a cause.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class StorageElementSkipException extends StorageElementException {
	public StorageElementSkipException(StorageTaskElement current, String message) {
		super(current, message);
	}
	public StorageElementSkipException(StorageTaskElement current,Throwable cause) {
		super(current, cause);
	}
}
