package co.melnoria.projects.domain;

import co.melnoria.components.string.StringComparators;

/**
 * The Class ProjectHotspotLink.
 *
 */
public class ProjectHotspotLink {
	
	/**
	 * The Class ProjectHotspotLinkId.
	 */
	public static class ProjectHotspotLinkId implements Comparable<ProjectHotspotLinkId> {
		/**
		 * The ids are compared field by field in declaration order, and every field must be set
		 * before instances are sorted or compared.
		 */
		private String projectId;
		private String hotspotId;
		private String bucketHash;
		private String bucketElementHash;
		
		
		/**
		 * Gets the projectId associated to the ProjectHotspotLinkId.
		 *
		 * @return the projectId
		 */
		public String getProjectId() {
			return projectId;
		}
		
		/**
		 * Sets the projectId associated to the ProjectHotspotLinkId.
		 *
		 * @param projectId the projectId to set
		 */
		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}
		
		/**
		 * Gets the hotspotId associated to the ProjectHotspotLinkId.
		 *
		 * @return the hotspotId
		 */
		public String getHotspotId() {
			return hotspotId;
		}
		
		/**
		 * Sets the hotspotId associated to the ProjectHotspotLinkId.
		 *
		 * @param hotspotId the hotspotId to set
		 */
		public void setHotspotId(String hotspotId) {
			this.hotspotId = hotspotId;
		}
		
		/**
		 * Gets the bucketHash associated to the ProjectHotspotLinkId.
		 *
		 * @return the bucketHash
		 */
		public String getBucketHash() {
			return bucketHash;
		}
		
		/**
		 * Sets the bucketHash associated to the ProjectHotspotLinkId.
		 *
		 * @param bucketHash the bucketHash to set
		 */
		public void setBucketHash(String bucketHash) {
			this.bucketHash = bucketHash;
		}
		
		/**
		 * Gets the bucketElementHash associated to the ProjectHotspotLinkId.
		 *
		 * @return the bucketElementHash
		 */
		public String getBucketElementHash() {
			return bucketElementHash;
		}
		
		/**
		 * Sets the bucketElementHash associated to the ProjectHotspotLinkId.
		 *
		 * @param bucketElementHash the bucketElementHash to set
		 */
		public void setBucketElementHash(String bucketElementHash) {
			this.bucketElementHash = bucketElementHash;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(ProjectHotspotLinkId o) {
			// projectId is compared first, then hotspotId, bucketHash and bucketElementHash. Later
			// fields only break ties. A null projectId or hotspotId on either side throws
			// NullPointerException, through equals on this side or compareTo on the other.
			if(!projectId.equals(o.projectId)) {
				return this.projectId.compareTo(o.projectId);
			}
			if(!hotspotId.equals(o.hotspotId)) {
				return this.hotspotId.compareTo(o.hotspotId);
			}
			if(!bucketHash.equals(o.bucketHash)) {
				// The two hash fields use the natural comparator from StringComparators, not
				// String.compareTo. Their order follows that comparator and can differ from plain
				// lexicographic order.
				return StringComparators.getNaturalComparator().compare(this.bucketHash, o.bucketHash);
			}
			return StringComparators.getNaturalComparator().compare(this.bucketElementHash, o.bucketElementHash);
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Null fields are left out of the text rather than printed as null.
			return "ProjectHotspotLinkId [" + (projectId != null ? "projectId=" + projectId + ", " : "")
					+ (hotspotId != null ? "hotspotId=" + hotspotId + ", " : "") + (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
					+ (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash : "") + "]";
		}
	}
	
	/**
	 * Gets the projectHotspotLinkId associated to the ProjectHotspotLink.
	 *
	 * @return the id
	 */
	public ProjectHotspotLinkId getId() {
		return id;
	}

	/**
	 * Sets the projectHotspotLinkId associated to the ProjectHotspotLink.
	 *
	 * @param id the id to set
	 */
	public void setId(ProjectHotspotLinkId id) {
		this.id = id;
	}

	/**
	 * Gets the bucketElement associated to the ProjectHotspotLink.
	 *
	 * @return the bucketElement
	 */
	public BucketElement getBucketElement() {
		return bucketElement;
	}

	/**
	 * Sets the bucketElement associated to the ProjectHotspotLink.
	 *
	 * @param bucketElement the bucketElement to set
	 */
	public void setBucketElement(BucketElement bucketElement) {
		this.bucketElement = bucketElement;
	}

	/**
	 * Gets the merge associated to the ProjectHotspotLink.
	 *
	 * @return the merge
	 */
	public Boolean getMerge() {
		return merge;
	}

	/**
	 * Sets the merge associated to the ProjectHotspotLink.
	 *
	 * @param merge the merge to set
	 */
	public void setMerge(Boolean merge) {
		this.merge = merge;
	}


	/**
	 * @return the downloaded
	 */
	public Boolean getDownloaded() {
		return downloaded;
	}

	/**
	 * @param downloaded the downloaded to set
	 */
	public void setDownloaded(Boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * Gets the mimeGroup associated to the ProjectHotspotLink
	 *
	 * @return the mimeGroup
	 */
	public MimeGroup getMimeGroup() {
		return mimeGroup;
	}

	/**
	 * Sets the mimeGroup associated to the ProjectHotspotLink
	 *
	 * @param mimeGroup the mimeGroup to set
	 */
	public void setMimeGroup(MimeGroup mimeGroup) {
		this.mimeGroup = mimeGroup;
	}

	/**
	 * The id is created eagerly, so getId() is non-null unless setId(null) is called. Its four
	 * fields stay null until set, and compareTo throws on such an id.
	 */
	private ProjectHotspotLinkId id = new ProjectHotspotLinkId();
	/**
	 * A Boolean, so null is a third state meaning unset. toString leaves it out in that case.
	 */
	private Boolean merge;
	private BucketElement bucketElement;
	/**
	 * Stored as a primitive, so getDownloaded() returns false by default and never null. Passing
	 * null to setDownloaded throws NullPointerException on unboxing.
	 */
	private boolean downloaded;
	private MimeGroup mimeGroup;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// downloaded and mimeGroup are not part of this text.
		return "ProjectHotspotLink [" + (id != null ? "id=" + id + ", " : "") + (merge != null ? "merge=" + merge + ", " : "")
				+ (bucketElement != null ? "bucketElement=" + bucketElement : "") + "]";
	}
}
