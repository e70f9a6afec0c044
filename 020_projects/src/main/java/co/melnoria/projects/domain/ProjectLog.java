/*
 * Records one log entry of a project: which project, when, by which account and with which
 * message, each field set through its own setter.
 */
package co.melnoria.projects.domain;

import java.util.Date;

/**
 * A log entry of a project: when, by which account and with which message.
 */
public class ProjectLog {

	private String projectId;
	private Date logDate;
	private String accountId;
	private String message;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Fields print only when non-null, and the message part has no trailing separator, so a
		// log with only a message set prints "ProjectLog [message=saved]".
		return "ProjectLog [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (logDate != null ? "logDate=" + logDate + ", " : "")
				+ (accountId != null ? "accountId=" + accountId + ", " : "") + (message != null ? "message=" + message : "") + "]";
	}
}
