package co.melnoria.projects.domain;

import java.util.Date;

/**
 * The Class ProjectOnlineUsedSpace.
 *
 */
public class ProjectOnlineUsedSpace {
	
	/**
	 * Gets the projectId associated to the ProjectOnlineUsedSpace.
	 *
	 * @return the projectId
	 */		
	public String getProjectId() {
		return projectId;
	}

	/**
	 * Sets the projectId associated to the ProjectOnlineUsedSpace.
	 *
	 * @param projectId the projectId to set
	 */
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	/**
	 * Gets the updateDate associated to the ProjectOnlineUsedSpace.
	 *
	 * @return the updateDate
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * Sets the updateDate associated to the ProjectOnlineUsedSpace.
	 *
	 * @param updateDate the updateDate to set
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * Gets the size associated to the ProjectOnlineUsedSpace.
	 *
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Sets the size associated to the ProjectOnlineUsedSpace.
	 *
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}
	
	private String projectId;
	private Date updateDate;
	/**
	 * A primitive, so the no-argument constructor leaves it at 0 and toString always prints it.
	 */
	private long size;
	
	/**
	 * Instantiates a new project online used space.
	 */
	public ProjectOnlineUsedSpace() {
		super();
	}

	/**
	 * Instantiates a new project online used space.
	 *
	 * @param projectId the project id
	 * @param updateDate the update date
	 * @param size the size
	 */
	public ProjectOnlineUsedSpace(String projectId, Date updateDate, long size) {
		// The Date is kept by reference, not copied. Later changes to the caller's instance show
		// through getUpdateDate.
		super();
		this.projectId = projectId;
		this.updateDate = updateDate;
		this.size = size;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The printed label is OnlineUsedSpace, not the class name, so search logs by that text.
		return "OnlineUsedSpace [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (updateDate != null ? "updateDate=" + updateDate + ", " : "")
				+ "size=" + size + "]";
	}
}
