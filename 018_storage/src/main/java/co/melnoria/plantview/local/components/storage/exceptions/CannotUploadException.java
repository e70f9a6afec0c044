/*
 * Remote element failure for an upload; it keeps the failing task element and the storage API
 * response through RemoteElementException.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class CannotUploadException extends RemoteElementException {
	public CannotUploadException(StorageTaskElement current, StorageApiClient.StorageApiResponse response) {
		super(current, response);
	}
}
