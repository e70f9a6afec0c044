package co.melnoria.projects.domain;

import java.util.Date;

/**
 * The Class ProjectOwnerLog. Used to register the ownership changes for a project.
 * 
 *  <br>
 *  The information stored in the ProjectOwnerLog is:
 *   <ul>
 *   	<li> projectId: the projectId of the project for which the ownership is changed.
 *   	<li>	fromOwner: the owner of the project before the change of ownership. Can be null, if unknown.
 *   	<li>  	toOwner: the owner of the project after the change of ownership.
 *   	<li>  	logDate: the date of change of ownership.
 *   	<li> 	accountId: the accountId that has requested the change of ownership.
 *   </ul>
 */
public class ProjectOwnerLog {

	/**
	 * Instantiates a new project owner log.
	 */
	public ProjectOwnerLog() {
	
	}

	/**
	 * Gets the projectId associated to the ProjectOwnerLog.
	 *
	 * @return the project id
	 */
	public String getProjectId() {
		// No field is checked or defaulted by the constructor; every value is null until its
		// setter runs.
		return projectId;
	}

	/**
	 * Sets the projectId associated to the ProjectOwnerLog.
	 *
	 * @param projectId the projectId to set
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	
	/**
	 * Gets the log date associated to the ProjectOwnerLog.
	 *
	 * @return the log date
	 */
	public Date getLogDate() {
		return logDate;
	}

	/**
	 * Sets the log date associated to the ProjectOwnerLog.
	 *
	 * @param logDate the logDate to set
	 */
	public void setLogDate(Date logDate) {
		// The Date is kept by reference, not copied. Changing the caller's instance afterwards
		// changes the logged date too.
		this.logDate = logDate;
	}

	/**
	 * Gets the fromOwner associated to the ProjectOwnerLog.
	 *
	 * @return the fromOwner
	 */
	public String getFromOwner() {
		return fromOwner;
	}

	/**
	 * Sets the fromOwner associated to the ProjectOwnerLog.
	 *
	 * @param fromOwner the fromOwner to set
	 */
	public void setFromOwner(String fromOwner) {
		// Nothing here checks that fromOwner differs from toOwner, or that either matches a known
		// company.
		this.fromOwner = fromOwner;
	}

	/**
	 * Gets the toOwner associated to the ProjectOwnerLog.
	 *
	 * @return the toOwner
	 */
	public String getToOwner() {
		return toOwner;
	}

	/**
	 * Sets the toOwner associated to the ProjectOwnerLog.
	 *
	 * @param toOwner the toOwner to set
	 */
	public void setToOwner(String toOwner) {
		this.toOwner = toOwner;
	}

	/**
	 * Gets the accountId associated to the ProjectOwnerLog.
	 *
	 * @return the accountId
	 */
	public String getAccountId() {
		return accountId;
	}

	/**
	 * Sets the accountId associated to the ProjectOwnerLog.
	 *
	 * @param accountId the accountId to set
	 */
	public void setAccountId(String accountId) {
		// Kept apart from both owner fields, so the requester is recorded even when it is neither
		// owner.
		this.accountId = accountId;
	}


	private String projectId;
	private Date logDate;
	private String fromOwner;
	private String toOwner;
	private String accountId;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields are left out, so a log with an unknown fromOwner prints without that entry.
		return "ProjectOwnerLog [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (logDate != null ? "logDate=" + logDate + ", " : "")
				+ (fromOwner != null ? "fromOwner=" + fromOwner + ", " : "") + (toOwner != null ? "toOwner=" + toOwner + ", " : "") + (accountId != null ? "accountId=" + accountId : "")
				+ "]";
	}
}
