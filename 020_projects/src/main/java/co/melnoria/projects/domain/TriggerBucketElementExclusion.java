/*
 * Carries the project, bucket hash, bucket element hash and share owner id for a trigger, on top
 * of TriggerAdapter's own state. Each field is a plain property with no checks, so any field that
 * is never set stays null.
 */
package co.melnoria.projects.domain;

public class TriggerBucketElementExclusion extends TriggerAdapter {

	/**
	 * The fields are protected, so subclasses can read or write them without going through the
	 * accessors.
	 */
	protected String projectId;

	protected String bucketHash;

	protected String bucketElementHash;

	protected String shareOwnerId;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(final String projectId) {
		this.projectId = projectId;
	}

	public String getBucketHash() {
		return bucketHash;
	}

	public void setBucketHash(final String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public String getBucketElementHash() {
		return bucketElementHash;
	}

	public void setBucketElementHash(final String bucketElementHash) {
		this.bucketElementHash = bucketElementHash;
	}

	public String getShareOwnerId() {
		return shareOwnerId;
	}

	public void setShareOwnerId(final String shareOwnerId) {
		this.shareOwnerId = shareOwnerId;
	}

}
