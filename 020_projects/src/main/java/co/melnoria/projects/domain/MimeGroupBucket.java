package co.melnoria.projects.domain;

/**
 * A bucket that holds elements of a mime group: the group key and the bucket hash.
 */
public class MimeGroupBucket {

	private String groupKey;
	private String bucketHash;

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public String getBucketHash() {
		return bucketHash;
	}

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	@Override
	public String toString() {
		return "MimeGroupBucket [" + (groupKey != null ? "groupKey=" + groupKey + ", " : "") + (bucketHash != null ? "bucketHash=" + bucketHash : "") + "]";
	}
}
