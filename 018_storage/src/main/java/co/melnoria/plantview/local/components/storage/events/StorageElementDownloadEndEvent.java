/*
 * Element-level event for one finished download, carrying the partition key and the
 * StorageTaskElement; buildEvent only calls the constructor, and the id accessors come from
 * StorageElementEvent.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class StorageElementDownloadEndEvent extends StorageElementEvent {

	public StorageElementDownloadEndEvent(
			Object source,  
			String partitionKey, 
			StorageTaskElement taskElement) {
		super(source, partitionKey, taskElement);
	}
	
	public static final StorageElementDownloadEndEvent buildEvent(
		Object source, 
		String partitionKey, 
		StorageTaskElement taskElement
	) {
		return new StorageElementDownloadEndEvent(source, partitionKey, taskElement);
	}

}
