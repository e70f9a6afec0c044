/*
 * Carries a project's id, name and creation date as a mutable bean.
 */
package co.melnoria.projects.domain;

import java.util.Date;

/**
 * A project created by an account: its id, name and creation date.
 */
public class ProjectCreated {

	private String id;
	private String name;
	private Date createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	@Override
	public String toString() {
		// Null fields are left out, so an entry with only an id prints "ProjectCreated [id=p1, ]".
		return "ProjectCreated [" + (id != null ? "id=" + id + ", " : "") + (name != null ? "name=" + name + ", " : "")
				+ (createDate != null ? "createDate=" + createDate : "") + "]";
	}
}
