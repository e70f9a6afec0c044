package co.melnoria.projects.domain;

import java.io.Serializable;

/**
 * An account as seen by a project: a writer, a share account, the account of a check-in or a backup.
 */
public class ProjectAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private String companyId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	@Override
	public String toString() {
		return "ProjectAccount [" + (id != null ? "id=" + id + ", " : "") + (username != null ? "username=" + username + ", " : "")
				+ (companyId != null ? "companyId=" + companyId : "") + "]";
	}
}
