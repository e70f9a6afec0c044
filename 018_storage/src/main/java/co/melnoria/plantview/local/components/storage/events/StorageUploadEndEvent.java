/*
 * Service-level storage event for the end of an upload, carrying a partition key and project id;
 * buildEvent only calls the constructor.
 */
package co.melnoria.plantview.local.components.storage.events;

public class StorageUploadEndEvent extends StorageServiceEvent {

	public StorageUploadEndEvent(Object source,  String partitionKey, String projectId) {
		super(source, partitionKey, projectId);
	}
	
	public static final StorageUploadEndEvent buildEvent(
		Object source, String partitionKey, String projectId
	) {
		return new StorageUploadEndEvent(source, partitionKey, projectId);
	}

}
