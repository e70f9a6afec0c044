/*
 * Models one stored file entry, keyed by a composite StorageElementId of project, bucket hash and
 * bucket element hash. It also holds the entry's name, checksums, MIME type, upload and download
 * records, size and disk usage. The nested id class supplies value equality, a matching hash, and
 * an ordering by project, then bucket, then element, so ids can serve as map keys or be sorted.
 * The entry itself is a bean whose clone copies fields into a new instance, and its downloaded
 * state comes from the download date instead of a stored flag.
 */
package co.melnoria.storage.domain;

import java.io.Serializable;
import java.util.Date;

public class StorageElement implements Serializable, Cloneable {

	public static class StorageElementId implements Serializable, Comparable<StorageElementId> {

		private String projectId;
		private String bucketHash;
		private String bucketElementHash;

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getBucketHash() {
			return bucketHash;
		}

		public void setBucketHash(String bucketHash) {
			this.bucketHash = bucketHash;
		}

		public String getBucketElementHash() {
			return bucketElementHash;
		}

		public void setBucketElementHash(String bucketElementHash) {
			this.bucketElementHash = bucketElementHash;
		}

		/**
		 * Static factory that sets all three parts at once. It makes no checks, so it accepts null
		 * parts even though compareTo needs them to be non-null.
		 */
		public static StorageElementId of(String projectId, String bucketHash, String bucketElementHash) {
			StorageElementId id = new StorageElementId();
			id.projectId = projectId;
			id.bucketHash = bucketHash;
			id.bucketElementHash = bucketElementHash;

			return id;
		}

		@Override
		public int hashCode() {
			// Combines the three parts with the 31 multiplier, with nulls counting as 0. These are
			// the same three fields equals compares, so equal ids always hash alike.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((bucketElementHash == null) ? 0 : bucketElementHash.hashCode());
			result = prime * result + ((bucketHash == null) ? 0 : bucketHash.hashCode());
			result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			StorageElementId other = (StorageElementId) obj;
			// Each part is compared null-safely, and two null parts count as equal.
			if (bucketElementHash == null) {
				if (other.bucketElementHash != null)
					return false;
			} else if (!bucketElementHash.equals(other.bucketElementHash))
				return false;
			if (bucketHash == null) {
				if (other.bucketHash != null)
					return false;
			} else if (!bucketHash.equals(other.bucketHash))
				return false;
			if (projectId == null) {
				if (other.projectId != null)
					return false;
			} else if (!projectId.equals(other.projectId))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "StorageElementId ["
					+ (projectId != null ? "projectId=" + projectId + ", " : "")
					+ (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
					+ (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash : "") + "]";
		}

		@Override
		public int compareTo(StorageElementId o) {
			// Orders by projectId, then bucketHash, then bucketElementHash, each with
			// String.compareTo. For example, comparing (p1,b2,e1) with (p1,b1,e9): the projects
			// match, and "b2" sorts after "b1", so the result is positive without the elements
			// being checked. Parts reached here must be non-null on both ids, because a null
			// throws NullPointerException, unlike in equals.
			if (!projectId.equals(o.projectId)) {
				return projectId.compareTo(o.projectId);
			}

			if (!bucketHash.equals(o.bucketHash)) {
				return bucketHash.compareTo(o.bucketHash);
			}

			return bucketElementHash.compareTo(o.bucketElementHash);
		}
	}

	public StorageElementId getId() {
		return id;
	}

	public void setId(StorageElementId id) {
		this.id = id;
	}

	public String getBucketElementChecksum() {
		return bucketElementChecksum;
	}

	public void setBucketElementChecksum(String bucketElementChecksum) {
		this.bucketElementChecksum = bucketElementChecksum;
	}

	public String getBucketElementMimeType() {
		return bucketElementMimeType;
	}

	public void setBucketElementMimeType(String bucketElementMimeType) {
		this.bucketElementMimeType = bucketElementMimeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public Boolean getUploaded() {
		return uploaded;
	}

	public void setUploaded(Boolean uploaded) {
		this.uploaded = uploaded;
	}

	public Date getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(Date uploadDate) {
		this.uploadDate = uploadDate;
	}

	public String getUploadAccountId() {
		return uploadAccountId;
	}

	public void setUploadAccountId(String uploadAccountId) {
		this.uploadAccountId = uploadAccountId;
	}

	/**
	 * Derived rather than stored: this is true as soon as a download date is set, whatever the
	 * uploaded flag says.
	 */
	public boolean isDownloaded() {
		return downloadDate != null;
	}

	public Date getDownloadDate() {
		return downloadDate;
	}

	public void setDownloadDate(Date downloadDate) {
		this.downloadDate = downloadDate;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Long getDiskUsage() {
		return diskUsage;
	}

	public void setDiskUsage(Long diskUsage) {
		this.diskUsage = diskUsage;
	}

	/**
	 * Starts as an empty id instead of null, so getId() on a new element returns an object whose
	 * parts can be filled in place.
	 */
	private StorageElementId id = new StorageElementId();

	private String bucketElementChecksum;
	private String bucketElementMimeType;
	private String name;
	private String checksum;
	private Boolean uploaded;
	private Date uploadDate;
	private String uploadAccountId;
	private Date downloadDate;
	private Long size;
	private Long diskUsage;

	/**
	 * Builds a new element field by field. The id and both Date objects are shared with the
	 * original, so setting a part on clone.getId() also changes this element's id.
	 */
	public StorageElement clone() {
		StorageElement clone = new StorageElement();
		clone.id = id;
		clone.bucketElementChecksum = bucketElementChecksum;
		clone.bucketElementMimeType = bucketElementMimeType;

		clone.name = name;
		clone.checksum = checksum;

		clone.uploaded = uploaded;
		clone.uploadDate = uploadDate;
		clone.downloadDate = downloadDate;
		clone.uploadAccountId = uploadAccountId;

		clone.size = size;
		clone.diskUsage = diskUsage;
		return clone;
	}

	@Override
	public String toString() {
		// Prints only non-null fields, and the nested id appears through its own toString.
		return "StorageElement ["
				+ (id != null ? "id=" + id + ", " : "")
				+ (bucketElementChecksum != null ? "bucketElementChecksum=" + bucketElementChecksum
						+ ", " : "")
				+ (bucketElementMimeType != null ? "bucketElementMimeType=" + bucketElementMimeType
						+ ", " : "")
				+ (name != null ? "name=" + name + ", " : "")
				+ (checksum != null ? "checksum=" + checksum + ", " : "")
				+ (uploaded != null ? "uploaded=" + uploaded + ", " : "")
				+ (uploadDate != null ? "uploadDate=" + uploadDate + ", " : "")
				+ (uploadAccountId != null ? "uploadAccountId=" + uploadAccountId + ", "
						: "")
				+ (downloadDate != null ? "downloadDate=" + downloadDate + ", " : "")
				+ (size != null ? "size=" + size + ", " : "")
				+ (diskUsage != null ? "diskUsage=" + diskUsage : "") + "]";
	}

}
