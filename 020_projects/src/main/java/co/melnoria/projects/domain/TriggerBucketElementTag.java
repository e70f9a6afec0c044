/*
 * Trigger data naming one tag on one bucket element: the project id, bucket hash and element hash
 * locate the element, and tagId names the tag. All four are plain private properties with no
 * validation and stay null until set.
 */
package co.melnoria.projects.domain;

public class TriggerBucketElementTag extends TriggerAdapter {
	private String projectId;
	private String bucketHash;
	private String bucketElementHash;
	private String tagId;

	public String getProjectId() {
		return this.projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getBucketHash() {
		return this.bucketHash;
	}

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public String getBucketElementHash() {
		return this.bucketElementHash;
	}

	public void setBucketElementHash(String bucketElementHash) {
		this.bucketElementHash = bucketElementHash;
	}

	public String getTagId() {
		return this.tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
}
