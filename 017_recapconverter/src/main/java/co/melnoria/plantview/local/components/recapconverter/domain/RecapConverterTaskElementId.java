/*
 * Extends the generic task element key with a scene id, so that scenes read from the same bucket
 * file under the same task stay distinct keys. Equality, hashing and ordering each defer to the
 * parent fields first and then take sceneId into account.
 */
package co.melnoria.plantview.local.components.recapconverter.domain;

import co.melnoria.tasks.domain.util.TaskElementId;

public class RecapConverterTaskElementId extends TaskElementId {

	private String sceneId;

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * Writes the inherited fields directly and takes the bucket names as given, whereas
	 * fromRecapScene derives them from a file path.
	 */
	public static RecapConverterTaskElementId with(String taskId, String projectId, String bucketHash, String bucketElementHash, String sceneId) {
		RecapConverterTaskElementId id = new RecapConverterTaskElementId();
		id.taskId = taskId;
		id.projectId = projectId;
		id.bucketHash = bucketHash;
		id.bucketElementHash = bucketElementHash;
		id.sceneId = sceneId;
		return id;
	}

	@Override
	public int compareTo(TaskElementId o) {
		// Parent ordering decides first; sceneId only breaks ties, and only against another
		// instance of this class. On a tie, a null sceneId on this side throws
		// NullPointerException.
		int compare = super.compareTo(o);
		if (compare == 0 && o != null && o instanceof RecapConverterTaskElementId) {
			compare = sceneId.compareTo(RecapConverterTaskElementId.class.cast(o).sceneId);
		}
		return compare;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((sceneId == null) ? 0 : sceneId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so a subclass instance is never equal even when all
		// fields match.
		if (getClass() != obj.getClass())
			return false;
		RecapConverterTaskElementId other = (RecapConverterTaskElementId) obj;
		if (sceneId == null) {
			if (other.sceneId != null)
				return false;
		} else if (!sceneId.equals(other.sceneId))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RecapConverterTaskElementId ["
				+ (taskId != null ? "taskId=" + taskId + ", " : "")
				+ (projectId != null ? "projectId=" + projectId + ", " : "")
				+ (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
				+ (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash
						+ ", " : "")
				+ (sceneId != null ? "sceneId=" + sceneId : "") + "]";
	}

}
