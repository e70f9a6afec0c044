/*
 * Element-level event for one finished upload, carrying the partition key and the
 * StorageTaskElement; buildEvent only calls the constructor, and the id accessors come from
 * StorageElementEvent.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class StorageElementUploadEndEvent extends StorageElementEvent {

	public StorageElementUploadEndEvent(
			Object source, 
			String partitionKey, 
			StorageTaskElement taskElement) {
		super(source, partitionKey, taskElement);
	}
	
	public static final StorageElementUploadEndEvent buildEvent(
		Object source, 
		String partitionKey, 
		StorageTaskElement taskElement
	) {
		return new StorageElementUploadEndEvent(source, partitionKey, taskElement);
	}

}
