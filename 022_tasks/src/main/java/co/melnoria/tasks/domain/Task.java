package co.melnoria.tasks.domain;

import java.util.Date;

/**
 * A task run by an engine (one row of the <code>tasks</code> table).
 */
public class Task {

	public enum State {
		RUNNING, CANCELLING, CANCELLED, DONE, ERROR
	}

	/** Identifier (UUID). */
	private String id;
	/** Account the task runs for. */
	private String partitionKey;
	private String projectId;
	/** Kind of task, e.g. ANALYZER, PRJCLEANER, STORE, RETRIEVE, E57PVZ, RECAPCONV. */
	private String name;
	private String description;
	private State state;
	/** End message (may be a stack trace). */
	private String message;
	/** JSON details of the result. */
	private String metadata;
	private Date startDate;
	private Date endDate;
	/** Number of elements to process. */
	private Integer targetTotal;
	/** Number of elements processed. */
	private int targetDone;

	/**
	 * Counts one more element processed.
	 */
	public void targetDone() {
		this.targetDone++;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPartitionKey() {
		return partitionKey;
	}

	public void setPartitionKey(String partitionKey) {
		this.partitionKey = partitionKey;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getTargetTotal() {
		return targetTotal;
	}

	public void setTargetTotal(Integer targetTotal) {
		this.targetTotal = targetTotal;
	}

	public int getTargetDone() {
		return targetDone;
	}

	public void setTargetDone(int targetDone) {
		this.targetDone = targetDone;
	}

	@Override
	public String toString() {
		return "Task [id=" + id + ", name=" + name + ", partitionKey=" + partitionKey + ", projectId=" + projectId
				+ ", state=" + state + ", startDate=" + startDate + ", endDate=" + endDate + ", targetTotal="
				+ targetTotal + ", targetDone=" + targetDone + "]";
	}
}
