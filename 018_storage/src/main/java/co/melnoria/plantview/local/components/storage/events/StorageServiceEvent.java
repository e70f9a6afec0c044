/*
 * Storage event for a whole project within a partition, carrying the partition key and project id
 * given to the constructor.
 */
package co.melnoria.plantview.local.components.storage.events;

import co.melnoria.projects.domain.Project;

public class StorageServiceEvent extends StorageEvent {
	private String partitionKey;
	private String projectId;
	private Project project;
	
	public String getPartitionKey() {
		return partitionKey;
	}
	public String getProjectId() {
		return projectId;
	}
	public Project getProject() {
		return project;
	}
	/**
	 * Tells callers whether a Project object is attached before they use getProject.
	 */
	public boolean hasProject() {
		return project != null;
	}
	
	public StorageServiceEvent(Object source, String partitionKey, String projectId) {
		super(source);
		this.partitionKey = partitionKey;
		this.projectId = projectId;
	}
}
