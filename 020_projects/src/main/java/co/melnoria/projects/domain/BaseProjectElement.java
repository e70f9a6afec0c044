/*
 * Base data holder for a project element, keyed by a nested id made of a project id and a uuid.
 * The id class gives value equality, a matching hash code and an ordering by project id and then
 * uuid, so it can serve as a map key or a sorted-set element. The location, coordinate and both
 * axis point parts start as new objects, while the other fields start null.
 */
package co.melnoria.projects.domain;

public class BaseProjectElement {

	/**
	 * Composite key: two ids are equal when both project id and uuid match, and a null part equals
	 * only null.
	 */
	public static class ProjectElementId implements Comparable<ProjectElementId> {
		private String projectId;
		private String uuid;

		public String getProjectId() {
			return projectId;
		}

		public void setProjectId(String projectId) {
			this.projectId = projectId;
		}

		public String getUuid() {
			return uuid;
		}

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		/**
		 * Factory that fills both parts; the no-argument constructor used for each element's
		 * default id leaves both parts null.
		 */
		public static ProjectElementId of(String projectId, String uuid) {
			ProjectElementId id = new ProjectElementId();
			id.projectId = projectId;
			id.uuid = uuid;
			return id;
		}

		/**
		 * Combines uuid and then projectId with factor 31, treating null as 0, so equal ids hash
		 * alike; with both parts null, the result is 31 * (31 * 1 + 0) + 0 = 961.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
			result = prime * result + ((projectId == null) ? 0 : projectId.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Because classes are compared exactly, an instance of a subclass never equals a plain
			// ProjectElementId.
			if (getClass() != obj.getClass())
				return false;
			ProjectElementId other = (ProjectElementId) obj;
			if (uuid == null) {
				if (other.uuid != null)
					return false;
			}
			else if (!uuid.equals(other.uuid))
				return false;
			if (projectId == null) {
				if (other.projectId != null)
					return false;
			}
			else if (!projectId.equals(other.projectId))
				return false;
			return true;
		}

		@Override
		public String toString() {
			// Gives "Id [projectId=p1, uuid=u1]" when both parts are set; a null part is left out.
			return "Id [" + (projectId != null ? "projectId=" + projectId + ", " : "") + (uuid != null ? "uuid=" + uuid : "") + "]";
		}

		/**
		 * Unlike equals, this throws NullPointerException when either projectId is null, or when
		 * the project ids match and either uuid is null.
		 */
		@Override
		public int compareTo(ProjectElementId o) {
			// Project ids that are equal fall through to the uuid comparison; for example, (p1, b)
			// against (p1, a) gives a positive result.
			if (!projectId.equals(o.projectId)) {
				return projectId.compareTo(o.projectId);
			}
			return uuid.compareTo(o.uuid);
		}

	}

	public ProjectElementId getId() {
		return id;
	}

	public void setId(ProjectElementId id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBucketHash() {
		return bucketHash;
	}

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public String getBucketElementHash() {
		return bucketElementHash;
	}

	public void setBucketElementHash(String bucketElementHash) {
		this.bucketElementHash = bucketElementHash;
	}

	public String getParentUuid() {
		return parentUuid;
	}

	public void setParentUuid(String parentUuid) {
		this.parentUuid = parentUuid;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Coords getCoords() {
		return coords;
	}

	public void setCoords(Coords coords) {
		this.coords = coords;
	}

	public Integer getAxisDegree() {
		return axisDegree;
	}

	public void setAxisDegree(Integer axisDegree) {
		this.axisDegree = axisDegree;
	}

	public AxisPoint getAxisPoint1() {
		return axisPoint1;
	}

	public void setAxisPoint1(AxisPoint axisPoint1) {
		this.axisPoint1 = axisPoint1;
	}

	public AxisPoint getAxisPoint2() {
		return axisPoint2;
	}

	public void setAxisPoint2(AxisPoint axisPoint2) {
		this.axisPoint2 = axisPoint2;
	}

	public Boolean getMarkerArrow() {
		return markerArrow;
	}

	public void setMarkerArrow(Boolean markerArrow) {
		this.markerArrow = markerArrow;
	}

	public Integer getMarkerDegree() {
		return markerDegree;
	}

	public void setMarkerDegree(Integer markerDegree) {
		this.markerDegree = markerDegree;
	}

	public Integer getMarkerDegreeOrig() {
		return markerDegreeOrig;
	}

	public void setMarkerDegreeOrig(Integer markerDegreeOrig) {
		this.markerDegreeOrig = markerDegreeOrig;
	}

	public Double getNorthOffsetDegree() {
		return northOffsetDegree;
	}

	public void setNorthOffsetDegree(Double northOffsetDegree) {
		this.northOffsetDegree = northOffsetDegree;
	}

	public Double getNorthOffsetDegreeOrig() {
		return northOffsetDegreeOrig;
	}

	public void setNorthOffsetDegreeOrig(Double northOffsetDegreeOrig) {
		this.northOffsetDegreeOrig = northOffsetDegreeOrig;
	}

	public Boolean getMerge() {
		return merge;
	}

	public void setMerge(Boolean merge) {
		this.merge = merge;
	}

	/**
	 * Every element starts with its own empty id, so getId returns null only after setId(null).
	 */
	protected ProjectElementId id = new ProjectElementId();
	protected String parentUuid;
	protected String name;
	protected String bucketHash;
	protected String bucketElementHash;
	/**
	 * These parts are created up front, so their getters return an object rather than null on a
	 * new element.
	 */
	protected Location location = new Location();
	protected Coords coords = new Coords();
	protected Integer axisDegree;
	protected AxisPoint axisPoint1 = new AxisPoint();
	protected AxisPoint axisPoint2 = new AxisPoint();
	/**
	 * Boxed types let these fields stay null when unset, and toString then leaves them out.
	 */
	protected Boolean markerArrow;
	protected Integer markerDegree;
	/**
	 * The Orig values are stored apart from markerDegree and northOffsetDegree; nothing in this
	 * class keeps each pair in step.
	 */
	protected Integer markerDegreeOrig;
	protected Double northOffsetDegree;
	protected Double northOffsetDegreeOrig;
	protected Boolean merge;

	@Override
	public String toString() {
		// A new element prints id, location, coords and both axis points, each followed by ", ",
		// because these start non-null.
		return "BaseProjectElement ["
		+ (id != null ? "id=" + id + ", " : "")
		+ (parentUuid != null ? "parentUuid=" + parentUuid + ", " : "")
		+ (name != null ? "name=" + name + ", " : "")
		+ (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
		+ (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash + ", " : "")
		+ (location != null ? "location=" + location + ", " : "")
		+ (coords != null ? "coords=" + coords + ", " : "")
		+ (axisDegree != null ? "axisDegree=" + axisDegree + ", " : "")
		+ (axisPoint1 != null ? "axisPoint1=" + axisPoint1 + ", " : "")
		+ (axisPoint2 != null ? "axisPoint2=" + axisPoint2 + ", " : "")
		+ (markerArrow != null ? "markerArrow=" + markerArrow + ", " : "")
		+ (markerDegree != null ? "markerDegree=" + markerDegree + ", " : "")
		+ (markerDegreeOrig != null ? "markerDegreeOrig=" + markerDegreeOrig + ", " : "")
		+ (northOffsetDegree != null ? "northOffsetDegree=" + northOffsetDegree + ", " : "")
		+ (northOffsetDegreeOrig != null ? "northOffsetDegreeOrig=" + northOffsetDegreeOrig + ", " : "")
		+ (merge != null ? "merge=" + merge : "") + "]";
	}

}
