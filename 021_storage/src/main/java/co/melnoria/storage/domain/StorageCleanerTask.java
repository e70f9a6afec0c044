/*
 * Tracks one cleaning run of a project's remote folder. start() creates the run as RUNNING with
 * the project, account and start time. The setters then record the end date, the final state and
 * the message. Nothing in this class moves the state to DONE or sets the end date, so callers do
 * that themselves.
 */
package co.melnoria.storage.domain;

import co.melnoria.components.time.TimeUtils;

import java.util.Date;

/**
 * Cleaning of the remote folder of a project.
 * 
 */
public class StorageCleanerTask {

	/**
	 * Only two states: start() sets RUNNING, and only setState can set DONE.
	 */
	public enum State {
		RUNNING, DONE;
	}

	private String projectId;
	private String accountId;
	private State state;
	private Date startDate;
	private Date endDate;
	private String message;

	/**
	 * A {@link State#RUNNING} task started now
	 */
	public static StorageCleanerTask start(String projectId, String accountId) {
		StorageCleanerTask task = new StorageCleanerTask();
		task.projectId = projectId;
		task.accountId = accountId;
		task.state = State.RUNNING;
		// The start time is taken when the object is built. endDate is left null until a caller
		// sets it.
		task.startDate = TimeUtils.now();
		return task;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
