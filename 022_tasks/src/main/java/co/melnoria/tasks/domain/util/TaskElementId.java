/*
 * Value key for one bucket element within a task and project, built through with() or the setters.
 * equals and hashCode use all four fields, and compareTo orders by the same four in turn, so
 * sorted and hashed collections agree on which ids are the same. The fields are mutable: changing
 * one while the id sits in a HashSet or TreeMap leaves it stored under its old position.
 */
package co.melnoria.tasks.domain.util;

import java.util.Comparator;
import java.util.Objects;

/**
 * Identifier of a task element: the task and the bucket element it processes.
 */
public class TaskElementId implements Comparable<TaskElementId> {

	/**
	 * Compares taskId first, then projectId, bucketHash and bucketElementHash, each moving to the
	 * next only on a tie. A null field sorts before any string, so (t1, null, …) comes before (t1,
	 * "p", …). Strings use natural order, so "a10" sorts before "a9".
	 */
	private static final Comparator<TaskElementId> ORDER = Comparator
			.comparing((TaskElementId id) -> id.taskId, Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(id -> id.projectId, Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(id -> id.bucketHash, Comparator.nullsFirst(Comparator.naturalOrder()))
			.thenComparing(id -> id.bucketElementHash, Comparator.nullsFirst(Comparator.naturalOrder()));

	protected String taskId;
	protected String projectId;
	protected String bucketHash;
	protected String bucketElementHash;

	public static TaskElementId with(String taskId, String projectId, String bucketHash, String bucketElementHash) {
		TaskElementId id = new TaskElementId();
		id.taskId = taskId;
		id.projectId = projectId;
		id.bucketHash = bucketHash;
		id.bucketElementHash = bucketElementHash;
		return id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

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
	 * Orders by task, project, bucket and bucket element (<code>null</code> first); a <code>null</code> id last.
	 */
	@Override
	public int compareTo(TaskElementId o) {
		// Returns -1 for a null argument instead of throwing. Two ids whose four fields are all
		// equal give 0, which agrees with equals for ids of the same class.
		return o == null ? -1 : ORDER.compare(this, o);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskId, projectId, bucketHash, bucketElementHash);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The getClass check means a subclass instance never equals a plain TaskElementId, even
		// when compareTo returns 0.
		if (obj == null || getClass() != obj.getClass())
			return false;
		TaskElementId other = (TaskElementId) obj;
		return Objects.equals(taskId, other.taskId) && Objects.equals(projectId, other.projectId)
				&& Objects.equals(bucketHash, other.bucketHash)
				&& Objects.equals(bucketElementHash, other.bucketElementHash);
	}

	@Override
	public String toString() {
		return "TaskElementId [taskId=" + taskId + ", projectId=" + projectId + ", bucketHash=" + bucketHash
				+ ", bucketElementHash=" + bucketElementHash + "]";
	}
}
