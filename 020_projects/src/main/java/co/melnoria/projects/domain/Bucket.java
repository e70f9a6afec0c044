package co.melnoria.projects.domain;

import java.util.Objects;

/**
 * A bucket: a folder of the project that holds bucket elements.
 */
public class Bucket {

	/**
	 * Suffix of the folder and hash of a temporary bucket, see {@link #toTemp()}
	 */
	private static final String TEMP_SUFFIX = ".tmp";

	public enum Type {
		ROOT, MIME
	}

	/**
	 * Identifies a bucket in a project: the project id and the bucket hash.
	 */
	public static class BucketId {
		private String projectId;
		private String hash;

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getHash() {
			return hash;
		}

		public void setHash(String hash) {
			this.hash = hash;
		}

		public static BucketId with(String projectId, String hash) {
			BucketId id = new BucketId();
			id.projectId = projectId;
			id.hash = hash;
			return id;
		}

		@Override
		public int hashCode() {
			return Objects.hash(projectId, hash);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null || getClass() != obj.getClass())
				return false;
			BucketId other = (BucketId) obj;
			return Objects.equals(projectId, other.projectId) && Objects.equals(hash, other.hash);
		}

		@Override
		public String toString() {
			return "BucketId [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (hash != null ? "hash=" + hash : "") + "]";
		}
	}

	private BucketId id = new BucketId();
	private String folder;
	private Type type;

	public BucketId getId() {
		return id;
	}

	public void setId(BucketId id) {
		this.id = id;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * Builds a copy of this bucket whose hash and folder end with {@link #TEMP_SUFFIX}: a step for renames
	 * that change only the case of the folder name (case-insensitive file systems).
	 *
	 * @return the temporary copy
	 */
	public Bucket toTemp() {
		Bucket temp = new Bucket();
		temp.id = BucketId.with(id.getProjectId(), id.getHash() + TEMP_SUFFIX);
		temp.folder = folder + TEMP_SUFFIX;
		temp.type = type;
		return temp;
	}

	@Override
	public String toString() {
		return "Bucket [" + (id != null ? "id=" + id + ", " : "") + (folder != null ? "folder=" + folder + ", " : "")
				+ (type != null ? "type=" + type : "") + "]";
	}
}
