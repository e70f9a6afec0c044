/*
 * Storage event about a single task element within a partition; the accessors expose the element's
 * project and bucket identity.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class StorageElementEvent extends StorageEvent {
	private String partitionKey;
	private StorageTaskElement taskElement;
	
	public StorageTaskElement getTaskElement() {
		return taskElement;
	}
	public String getPartitionKey() {
		return partitionKey;
	}
	/**
	 * These three accessors read through taskElement's id on every call, so a null taskElement
	 * makes them throw NullPointerException.
	 */
	public String getProjectId() {
		return taskElement.getId().getProjectId();
	}
	public String getBucketHash() {
		return taskElement.getId().getBucketHash();
	}
	public String getBucketElementHash() {
		return taskElement.getId().getBucketElementHash();
	}
	
	public StorageElementEvent(Object source, String partitionKey, StorageTaskElement taskElement) {
		super(source);
		this.partitionKey = partitionKey;
		this.taskElement = taskElement;
	}
	
}
