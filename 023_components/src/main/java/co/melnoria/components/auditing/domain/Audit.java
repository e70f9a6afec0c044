package co.melnoria.components.auditing.domain;

import java.util.Date;

/**
 * Common part of the audit beans published by the engines (account, project, task, time frame).
 */
public abstract class Audit {

	/** Moment of the engine run an audit event is published at. */
	public enum Phases {
		start, sync, end
	}

	private String accountId;
	private String projectId;
	private String taskId;
	private Date startTime;
	private Date endTime;

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
