/*
 * Service-level storage event for the end of a download, carrying a partition key and project id;
 * buildEvent only calls the constructor.
 */
package co.melnoria.plantview.local.components.storage.events;

public class StorageDownloadEndEvent extends StorageServiceEvent {

	public StorageDownloadEndEvent(Object source,  String partitionKey, String projectId) {
		super(source, partitionKey, projectId);
	}
	
	public static final StorageDownloadEndEvent buildEvent(
		Object source, String partitionKey, String projectId
	) {
		return new StorageDownloadEndEvent(source, partitionKey, projectId);
	}

}
