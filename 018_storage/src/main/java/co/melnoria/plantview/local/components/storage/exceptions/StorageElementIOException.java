/*
 * Element failure that wraps a lower-level cause, typically an I/O error, together with the
 * element being processed.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class StorageElementIOException extends StorageElementException {
	public StorageElementIOException(StorageTaskElement current, Throwable cause) {
		super(current, cause);
	}
}
