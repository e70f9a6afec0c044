/*
 * Marks a storage element as uploaded and adds nothing beyond the account id and element it
 * inherits.
 */
package co.melnoria.storage.events;

import co.melnoria.storage.domain.StorageElement;

public class StorageElementUploadedEvent extends StorageElementEvent {

	public StorageElementUploadedEvent(Object source, String accountId, StorageElement storageElement) {
		super(source, accountId, storageElement);
	}
	
}
