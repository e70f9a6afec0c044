/*
 * Plain data holder describing a project backup, with a getter and a setter per field and no
 * checks or derived values.
 */
package co.melnoria.projects.domain;

import java.util.Date;

public class BaseProjectBackup {

	protected String projectId;
	protected Date timestamp;
	protected String filename;
	protected Date checkinDate;
	protected String checkinAccountId;
	protected String checkinMessage;
	protected String accountId;
	/**
	 * size is a primitive long, so it defaults to 0 and cannot be null, unlike the other fields.
	 */
	protected long size;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public Date getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(Date checkinDate) {
		this.checkinDate = checkinDate;
	}

	public String getCheckinAccountId() {
		return checkinAccountId;
	}

	public void setCheckinAccountId(String checkinAccountId) {
		this.checkinAccountId = checkinAccountId;
	}

	public String getCheckinMessage() {
		return checkinMessage;
	}

	public void setCheckinMessage(String checkinMessage) {
		this.checkinMessage = checkinMessage;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		// Leaves out each null field together with its separator, while size is always printed;
		// for example, with only projectId set to p1 this gives "BaseProjectBackup [projectId=p1,
		// size=0]".
		return "BaseProjectBackup [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (timestamp != null ? "timestamp=" + timestamp + ", " : "") + (filename != null ? "filename=" + filename + ", " : "")
				+ (checkinDate != null ? "checkinDate=" + checkinDate + ", " : "") + (checkinAccountId != null ? "checkinAccountId=" + checkinAccountId + ", " : "")
				+ (checkinMessage != null ? "checkinMessage=" + checkinMessage + ", " : "") + (accountId != null ? "accountId=" + accountId + ", " : "") + "size=" + size + "]";
	}

}
