/*
 * Holds one backup record of a project: the inherited backup fields plus two ProjectAccount
 * objects kept beside the checkin and backup account ids. Both accounts are plain settable
 * references with no link to those ids, so the caller fills them in.
 */
package co.melnoria.projects.domain;

/**
 * represents a backup of a Project
 */
public class ProjectBackup extends BaseProjectBackup {

	/**
	 * Set separately from the inherited checkinAccountId; nothing here checks that the two agree.
	 */
	private ProjectAccount		checkinAccount;				// account
	private ProjectAccount		backupAccount;				// account
	
	
	// CONSTRUCTOR
	

	public ProjectBackup() {
		super();
	}

	
	// PUBLIC


	public ProjectAccount getCheckinAccount() {
		return checkinAccount;
	}

	public void setCheckinAccount(ProjectAccount checkinAccount) {
		this.checkinAccount = checkinAccount;
	}

	public ProjectAccount getBackupAccount() {
		return backupAccount;
	}

	public void setBackupAccount(ProjectAccount backupAccount) {
		this.backupAccount = backupAccount;
	}

	@Override
	public String toString() {

		// Null fields are left out of the text entirely, while size is printed in every case.
		return "ProjectBackup [" + (projectId != null ? "projectId=" + projectId + ", " : "")
				+ (timestamp != null ? "timestamp=" + timestamp + ", " : "") + (filename != null ? "filename=" + filename + ", " : "")
				+ (checkinDate != null ? "checkinDate=" + checkinDate + ", " : "")
				+ (checkinAccountId != null ? "checkinAccountId=" + checkinAccountId + ", " : "")
				+ (checkinMessage != null ? "checkinMessage=" + checkinMessage + ", " : "")
				+ (accountId != null ? "accountId=" + accountId + ", " : "") + "size=" + size + ", "
				+ (checkinAccount != null ? "checkinAccount=" + checkinAccount + ", " : "")
				+ (backupAccount != null ? "backupAccount=" + backupAccount : "") + "]";
	}
}
