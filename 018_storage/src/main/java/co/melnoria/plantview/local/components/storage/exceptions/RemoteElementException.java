/*
 * Element failure that also keeps the storage API response that reported it; the message and cause
 * stay unset.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class RemoteElementException extends StorageElementException {
	private StorageApiClient.StorageApiResponse response;
	public StorageApiClient.StorageApiResponse getResponse() {
		return response;
	}
	public RemoteElementException(StorageTaskElement current, StorageApiClient.StorageApiResponse response) {
		super(current);
		this.response = response;
	}
}
