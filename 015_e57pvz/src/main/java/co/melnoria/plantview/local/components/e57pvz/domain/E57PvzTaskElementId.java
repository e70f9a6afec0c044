/*
 * Adds a scan index to the inherited task, project and bucket keys, so that several scans inside
 * one E57 file get distinct identities. compareTo, hashCode and equals each delegate to the parent
 * first and then bring in scanIndex, so ordering and equality stay consistent with the parent's
 * keys.
 */
package co.melnoria.plantview.local.components.e57pvz.domain;

import co.melnoria.tasks.domain.util.TaskElementId;

/**
 * Keeps E57 task element id
 */
public class E57PvzTaskElementId extends TaskElementId {
	/** Scan index */
	private int scanIndex;

	/* Getters & Setters */

	public int getScanIndex() {
		return scanIndex;
	}

	public void setScanIndex(int scanIndex) {
		this.scanIndex = scanIndex;
	}

	/* Build methods */

	public static E57PvzTaskElementId with(String taskId, String projectId, String bucketHash, String bucketElementHash, int scanIndex) {
		E57PvzTaskElementId id = new E57PvzTaskElementId();
		id.taskId = taskId;
		id.projectId = projectId;
		id.bucketHash = bucketHash;
		id.bucketElementHash = bucketElementHash;
		id.scanIndex = scanIndex;
		return id;
	}
	
	/* Default compareTo, hashCode, equals, toString */
	
	
	@Override
	public int compareTo(TaskElementId o) {
		// Ties on the inherited keys are broken by scan index only when the other id is also an
		// E57PvzTaskElementId. For example, index 3 against index 5 returns -2.
		int compare = super.compareTo(o);
		if (compare == 0 && o != null && o instanceof E57PvzTaskElementId) {
			compare = scanIndex - E57PvzTaskElementId.class.cast(o).scanIndex;
		}
		return compare;
	}
	
	@Override
	public int hashCode() {
		// Folds scanIndex into the parent hash using the usual 31-multiplier pattern, so ids that
		// are equal also hash equally.
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + scanIndex;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// The exact-class check means a plain TaskElementId never equals this id, even when every
		// inherited field matches.
		if (getClass() != obj.getClass())
			return false;
		E57PvzTaskElementId other = (E57PvzTaskElementId) obj;
		if (scanIndex != other.scanIndex)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "E57PvzTaskElementId [" +
				(taskId != null ? "taskId=" + taskId + ", " : "") +
				(projectId != null ? "projectId=" + projectId + ", " : "") +
				(bucketHash != null ? "bucketHash=" + bucketHash + ", " : "") +
				(bucketElementHash != null ? "bucketElementHash=" + bucketElementHash + ", " : "") +
				"scanIndex=" + scanIndex +
				"]";
	}
}
