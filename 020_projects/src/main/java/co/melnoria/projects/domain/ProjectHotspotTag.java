package co.melnoria.projects.domain;

/**
 * The Class ProjectHotspotTag.
 *
 */
public class ProjectHotspotTag {
	
	/**
	 * The Class ProjectHotspotTagId.
	 *
	 */
	public static class ProjectHotspotTagId implements Comparable<ProjectHotspotTagId> {
		/**
		 * Unlike ProjectHotspotLinkId, all three fields use plain String ordering.
		 */
		private String projectId;
		private String hotspotId;
		private String tagId;
		
		/**
		 * Gets the projectId associated to the ProjectHotspotTagId.
		 *
		 * @return the projectId
		 */
		public String getProjectId() {
			return projectId;
		}
		
		/**
		 * Sets the projectId associated to the ProjectHotspotTagId.
		 *
		 * @param projectId the projectId to set
		 */
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		
		/**
		 * Gets the hotspotId associated to the ProjectHotspotTagId.
		 *
		 * @return the hotspotId
		 */
		public String getHotspotId() {
			return hotspotId;
		}
		
		/**
		 * Sets the hotspotId associated to the ProjectHotspotTagId.
		 *
		 * @param hotspotId the hotspotId to set
		 */
		public void setHotspotId(String hotspotId) {
			this.hotspotId = hotspotId;
		}
		
		/**
		 * Gets the tagId associated to the ProjectHotspotTagId.
		 *
		 * @return the tagId
		 */
		public String getTagId() {
			return tagId;
		}
		
		/**
		 * Sets the tagId associated to the ProjectHotspotTagId.
		 *
		 * @param tagId the tagId to set
		 */
		public void setTagId(String tagId) {
			this.tagId = tagId;
		}
		
		/**
		 * Create a new instance of ProjectHotspotTagId from the parameters.
		 *
		 * @param projectId the projectId to set
		 * @param hotspotId the hotspotId to set
		 * @param tagId the tagId to set
		 * @return the project hotspot tag id
		 */
		public static ProjectHotspotTagId with(String projectId, String hotspotId, String tagId) {
			// Fields are assigned directly with no checks. Null values are accepted here but make
			// compareTo throw later.
			ProjectHotspotTagId id = new ProjectHotspotTagId();
			id.projectId = projectId;
			id.hotspotId = hotspotId;
			id.tagId = tagId;
			return id;
		}

		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(ProjectHotspotTagId o) {
			// The order is projectId, then hotspotId, then tagId. Any null field on either side
			// throws NullPointerException. The result is 0 only when all three match.
			if(!projectId.equals(o.projectId)) {
				return this.projectId.compareTo(o.projectId);
			}
			if(!hotspotId.equals(o.hotspotId)) {
				return this.hotspotId.compareTo(o.hotspotId);
			}
			return this.tagId.compareTo(o.tagId);
		}
	}

	/**
	 * Gets the projectHotspotTagId associated to the ProjectHotspotTag.
	 *
	 * @return the id
	 */
	public ProjectHotspotTagId getId() {
		return id;
	}

	/**
	 * Sets the projectHotspotTagId associated to the ProjectHotspotTag.
	 *
	 * @param id the id to set
	 */
	public void setId(ProjectHotspotTagId id) {
		this.id = id;
	}
	
	/**
	 * Getter of the projectTag associated to the ProjectHotspotTag.
	 * @return the projectTag
	 */
	public ProjectTag getProjectTag() {
		return projectTag;
	}

	/**
	 * Setter of the projectTag associated to the ProjectHotspotTag.
	 * @param projectTag the projectTag to set
	 */
	public void setProjectTag(ProjectTag projectTag) {
		this.projectTag = projectTag;
	}


	/**
	 * Gets the merge associated to the ProjectHotspotTag.
	 *
	 * @return the merge
	 */
	public Boolean getMerge() {
		return merge;
	}

	/**
	 * Sets the merge associated to the ProjectHotspotTag.
	 *
	 * @param merge the merge to set
	 */
	public void setMerge(Boolean merge) {
		this.merge = merge;
	}
	
	/**
	 * Create a new {@link ProjectHotspotTag} from the parameters.
	 *
	 * @param phId the phId
	 * @param tagId the tagId
	 * @return the project hotspot tag
	 */
	public static ProjectHotspotTag of(ProjectHotspot.ProjectHotspotId phId, String tagId) {
		// phId must not be null. Only its projectId and hotspotId are copied into the new id.
		return of(phId.getProjectId(), phId.getHotspotId(), tagId);
	}
	
	/**
	 * Create a new {@link ProjectHotspotTag} from the parameters.
	 *
	 * @param projectId the projectId
	 * @param hotspotId the hotspotId
	 * @param tagId the tagId
	 * @return the project hotspot tag
	 */
	public static ProjectHotspotTag of(String projectId, String hotspotId, String tagId) {
		// Only the id is set. projectTag and merge stay null until assigned.
		ProjectHotspotTag pht = new ProjectHotspotTag();
		pht.setId(ProjectHotspotTagId.with(projectId, hotspotId, tagId));
		return pht;
	}

	/**
	 * Not created eagerly, unlike ProjectHotspotLink. getId() returns null on an instance made
	 * with the constructor until setId or of() is used.
	 */
	private ProjectHotspotTagId id;
	private ProjectTag projectTag;
	/**
	 * Protected, so subclasses can assign it directly without the setter. Null means unset and is
	 * left out of toString.
	 */
	protected Boolean merge;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ProjectHotspotTag [" + (id != null ? "id=" + id + ", " : "") + (projectTag != null ? "projectTag=" + projectTag + ", " : "")
				+ (merge != null ? "merge=" + merge : "") + "]";
	}

	

}
