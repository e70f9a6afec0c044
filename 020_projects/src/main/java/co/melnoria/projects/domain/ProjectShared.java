package co.melnoria.projects.domain;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;

/**
 * The Class ProjectShared used to store the information of how a Project is shared to a company.
 * <br>
 * The information stored are:
 * <ul>
 * <li>The id, made of the projectId, the ownerId (receiver) and the parentId (sender).
 * <li>Share date
 * <li>The active and download available flags
 * <li>The accountId that has created the ProjectShared.
 * <li>The change owner flag.
 * </ul>
 */
public class ProjectShared implements Serializable {
	
	
	/**
	 * The flags of the share.
	 * <br>
	 * The flags are:<br>
	 * <ul>
	 * <li> active
	 * <li> downloadAvailable
	 * </ul>
	 */
	public enum Flag { active, downloadAvailable};
	
	/**
	 * The Class ProjectSharedId is the id of the object.
	 */
	public static class ProjectSharedId implements Comparable<ProjectSharedId>, Serializable {
		private String ownerId;
		private String projectId;
		
		/**
		 * Gets the ownerId associated to the ProjectSharedId.
		 *
		 * @return the ownerId
		 */
		public String getOwnerId() {
			return ownerId;
		}
		
		/**
		 * Sets the ownerId associated to the ProjectSharedId.
		 *
		 * @param ownerId the ownerId to set
		 */
		public void setOwnerId(String ownerId) {
			this.ownerId = ownerId;
		}
		
		/**
		 * Gets the projectId associated to the ProjectSharedId.
		 *
		 * @return the projectId
		 */
		public String getProjectId() {
			return projectId;
		}
		
		/**
		 * Sets the projectId associated to the ProjectSharedId.
		 *
		 * @param projectId the projectId to set
		 */
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		
		/**
		 * Gets the parentId associated to the ProjectSharedId.
		 * 
		 * @return the parentId
		 */
		public String getParentId() {
			return parentId;
		}
		
		/**
		 * Sets the parentId associated to the ProjectSharedId.
		 *
		 * @param parentId the parentId to set
		 */
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		/**
		 * parentId takes part in equals, hashCode and compareTo like the other two fields, so ids
		 * differing only by sender are distinct.
		 */
		private String parentId;
		
		/**
		 * Creates a ProjectSharedId with the given projectId.
		 *
		 * @param projectId the projectId
		 * @return the project shared id
		 */
		public static final ProjectSharedId withProjectId(String projectId) {
			// The other two fields stay null. equals compares all three, so this id equals only
			// another id with the same nulls, not every id sharing the projectId.
			return with(projectId, null, null);
		}
		
		/**
		 * Creates a ProjectSharedId with the given ownerId.
		 *
		 * @param ownerId the ownerId
		 * @return the project shared id
		 */
		public static final ProjectSharedId withOwnerId(String ownerId) {
			// projectId and parentId stay null, with the same equality effect as withProjectId.
			return with(null, ownerId, null);
		}
		
		/**
		 * Creates a ProjectSharedId with the given parentId.
		 *
		 * @param parentId the parentId
		 * @return the project shared id
		 */
		public static final ProjectSharedId withParentId(String parentId) {
			return with(null, null,  parentId);
		}
		
		
		/**
		 * Creates a ProjectSharedId with the given projectId and ownerId.
		 *
		 * @param projectId the projectId
		 * @param ownerId the ownerId
		 * @return the project shared id
		 */
		public static final ProjectSharedId with(String projectId, String ownerId) {
			// Gives the same result as withOwner; both leave parentId null.
			return with(projectId, ownerId, null);
		}
		
		/**
		 * Creates a ProjectSharedId with the given projectId and parentId.
		 *
		 * @param projectId the projectId
		 * @param parentId the parentId
		 * @return the project shared id
		 */
		public static final ProjectSharedId withParent(String projectId, String parentId) {
			// ownerId stays null here, so the result never equals an id that names a receiver.
			return with(projectId,   null, parentId);
		}
		
		/**
		 * Creates a ProjectSharedId with the given projectId and ownerId.
		 *
		 * @param projectId the projectId
		 * @param ownerId the ownerId
		 * @return the project shared id
		 */
		public static final ProjectSharedId withOwner(String projectId, String ownerId ) {
			return with(projectId, ownerId, null);
		}
		
		
		/**
		 * Creates a ProjectSharedId with the given projectId, ownerId and parentId.
		 *
		 * @param projectId the projectId
		 * @param ownerId the ownerId
		 * @param parentId the parentId
		 * @return the project shared id
		 */
		public static final ProjectSharedId with(String projectId, String ownerId, String parentId) {
			// Goes through the setters with no checks, so any mix of null arguments is accepted.
			ProjectSharedId projectSharedId = new ProjectSharedId();
			projectSharedId.setProjectId(projectId);
			projectSharedId.setOwnerId(ownerId);
			projectSharedId.setParentId(parentId);
			return projectSharedId;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Any field added to equals must be added here too. Null fields add 0; with all three
			// null the result is ((1*31)*31)*31 = 29791.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((ownerId == null) ? 0 : ownerId.hashCode());
			result = prime * result + ((parentId == null) ? 0 : parentId.hashCode());
			result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// An exact class match is required, so a subclass instance is never equal to a
			// ProjectSharedId.
			if (getClass() != obj.getClass())
				return false;
			ProjectSharedId other = (ProjectSharedId) obj;
			if (ownerId == null) {
				if (other.ownerId != null)
					return false;
			} else if (!ownerId.equals(other.ownerId))
				return false;
			if (parentId == null) {
				if (other.parentId != null)
					return false;
			} else if (!parentId.equals(other.parentId))
				return false;
			if (projectId == null) {
				if (other.projectId != null)
					return false;
			} else if (!projectId.equals(other.projectId))
				return false;
			return true;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// The printed label is ProjectShareId, without the d, and null fields are left out.
			return "ProjectShareId [" + (ownerId != null ? "ownerId=" + ownerId + ", " : "") + (projectId != null ? "projectId=" + projectId + ", " : "") + (parentId != null ? "parentId=" + parentId : "")
					+ "]";
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(ProjectSharedId o) {
			// The order is ownerId, projectId, then parentId, which differs from the order used in
			// equals. All three are still compared, so the result is 0 exactly when equals is
			// true. ObjectUtils.compare sorts null before any non-null value.
			int result = ObjectUtils.compare(ownerId, o.getOwnerId());
			if(result != 0) {
				return result;
			}
			result = ObjectUtils.compare(projectId, o.getProjectId());
			if(result != 0) {
				return result;
			}
			
			return ObjectUtils.compare(parentId, o.getParentId());
		}

	}
	
	/**
	 * The ProjectSharedId of the ProjectShared.
	 * 
	 * @return the id
	 */
	public ProjectSharedId getId() {
		return id;
	}

	/**
	 * Sets the ProjectSharedId associated to the ProjectShared.
	 *
	 * @param id the id to set
	 */
	public void setId(ProjectSharedId id) {
		this.id = id;
	}
	
	/**
	 * Gets the shareDate associated to the ProjectShared.
	 *
	 * @return the shareDate
	 */
	public Date getShareDate() {
		return shareDate;
	}

	/**
	 * Sets the shareDate associated to the ProjectShared.
	 *
	 * @param shareDate the shareDate to set
	 */
	public void setShareDate(Date shareDate) {
		this.shareDate = shareDate;
	}

	/**
	 * Checks if the share is a change of owner.
	 *
	 * @return true, if a change of owner
	 */
	public boolean isChangeOwner() {
		return changeOwner;
	}

	/**
	 * Sets the change owner.
	 *
	 * @param changeOwner the new change owner
	 */
	public void setChangeOwner(boolean changeOwner) {
		this.changeOwner = changeOwner;
	}
	
	/**
	 * Gets the shareAccountId associated to the ProjectShared.
	 *
	 * @return the shareAccountId
	 */
	public String getShareAccountId() {
		return shareAccountId;
	}

	/**
	 * Sets the shareAccountId associated to the ProjectShared.
	 *
	 * @param shareAccountId the shareAccountId to set
	 */
	public void setShareAccountId(String shareAccountId) {
		this.shareAccountId = shareAccountId;
	}
	
	
	/**
	 * Checks if is the share active or not.
	 *
	 * @return true, if is active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active flag.
	 *
	 * @param active the new active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	
	/**
	 * Checks if is download available.
	 *
	 * @return true, if is download available
	 */
	public boolean isDownloadAvailable() {
		return downloadAvailable;
	}

	/**
	 * Sets the download available flag.
	 *
	 * @param downloadAvailable the new download available
	 */
	public void setDownloadAvailable(boolean downloadAvailable) {
		this.downloadAvailable = downloadAvailable;
	}

	/**
	 * Gets the project associated to the ProjectShared.
	 *
	 * @return the project
	 */
	public Project getProject() {
		// Declared as Project, but the field and setter only accept ProjectOwned. The returned
		// value is always a ProjectOwned or null.
		return project;
	}

	/**
	 * Sets the project associated to the ProjectShared.
	 *
	 * @param project the project to set
	 */
	public void setProject(ProjectOwned project) {
		// Only a ProjectOwned can be attached, which keeps getProject's value castable to
		// ProjectOwned.
		this.project = project;
	}
	
	/**
	 * Gets the account associated to the ProjectShared.
	 *
	 * @return the account
	 */
	public ProjectAccount getAccount() {
		return account;
	}

	/**
	 * Sets the account associated to the ProjectShared.
	 *
	 * @param account the account to set
	 */
	public void setAccount(ProjectAccount account) {
		this.account = account;
	}
	
	
	/**
	 * Gets the owner (receiver) associated to the ProjectShared.
	 *
	 * @return the owner
	 */
	public ProjectCompany getOwner() {
		return owner;
	}

	/**
	 * Sets the owner (receiver) associated to the ProjectShared.
	 *
	 * @param owner the owner to set
	 */
	public void setOwner(ProjectCompany owner) {
		this.owner = owner;
	}
	
	/**
	 * Gets the parent (sender) associated to the ProjectShared.
	 * 
	 * @return the parent company
	 */
	public ProjectCompany getParent() {
		return parent;
	}

	/**
	 * Sets the parent (sender) associated to the ProjectShared.
	 *
	 * @param parent the parent to set
	 */
	public void setParent(ProjectCompany parent) {
		this.parent = parent;
	}
	

	/**
	 * Starts as an empty id rather than null. ProjectSharedListAdapter reads getId().getOwnerId()
	 * from every share, which throws after setId(null).
	 */
	private ProjectSharedId id = new ProjectSharedId();
	private Date shareDate;
	private String shareAccountId;
	private boolean changeOwner;
	/**
	 * Named like the active constant in Flag. Both primitives default to false, so a new share is
	 * inactive with download unavailable.
	 */
	private boolean active;
	private boolean downloadAvailable;	
	private ProjectAccount account;
	private ProjectOwned project;
	private ProjectCompany owner;
	private ProjectCompany parent;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// account, project, owner and parent are printed in full through their own toString.
		return "ProjectShared [" + (id != null ? "id=" + id + ", " : "") + (shareDate != null ? "shareDate=" + shareDate + ", " : "")
				+ (shareAccountId != null ? "shareAccountId=" + shareAccountId + ", " : "") + "changeOwner=" + changeOwner + ", active=" + active + ", downloadAvailable=" + downloadAvailable + ", "
				+ (account != null ? "account=" + account + ", " : "") + (project != null ? "project=" + project + ", " : "") + (owner != null ? "owner=" + owner + ", " : "") 
				+ (parent != null ? "parent=" + parent : "") + "]";
	}

}
