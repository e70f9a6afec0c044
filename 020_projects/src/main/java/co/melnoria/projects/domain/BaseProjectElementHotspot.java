/*
 * Mutable data holder for a hotspot on a project element. It adds to the inherited audit, text and
 * list fields a composite key, a hotspot id, position and coordinate objects, a bucket element and
 * a mime group. The nested key type orders keys by project id, then element uuid, then element
 * hotspot id, so keys can be sorted or kept in sorted collections. isSpatial returns false here,
 * and the spatial subclass overrides it to return true, so callers can branch without type checks.
 * toString prints only the non-null fields, in a fixed order.
 */
package co.melnoria.projects.domain;

public class BaseProjectElementHotspot extends BaseProjectHotspot
{
    /**
     * Composite key of three strings; it is filled either field by field through the setters or
     * all at once through with.
     */
    public static class ProjectElementHotspotId implements Comparable<ProjectElementHotspotId>
    {
        protected String projectId;

        protected String elementUuid;

        protected String elementHotspotId;

        public String getProjectId()
        {
            return projectId;
        }

        public void setProjectId(String projectId)
        {
            this.projectId = projectId;
        }

        public String getElementUuid()
        {
            return elementUuid;
        }

        public void setElementUuid(String elementUuid)
        {
            this.elementUuid = elementUuid;
        }

        public String getElementHotspotId()
        {
            return elementHotspotId;
        }

        public void setElementHotspotId(String elementHotspotId)
        {
            this.elementHotspotId = elementHotspotId;
        }

        /**
         * Builds a key in one call by writing the three fields directly; null arguments are stored
         * as given.
         */
        public static ProjectElementHotspotId with(String projectId, String elementUuid, String elementHotSpotId)
        {
            ProjectElementHotspotId id = new ProjectElementHotspotId();
            id.projectId = projectId;
            id.elementUuid = elementUuid;
            id.elementHotspotId = elementHotSpotId;
            return id;
        }

        /**
         * All three fields of this key must be non-null. Each later field is compared only when
         * the earlier ones are equal. For example, ("p1","e1","h2") against ("p1","e1","h1") ties
         * on project and element, then gives a positive result from the hotspot ids. A null
         * reached in this key throws NullPointerException, and so does a null projectId or
         * elementUuid in the other key, because equals returns false and compareTo then receives
         * null.
         */
        @Override
        public int compareTo(ProjectElementHotspotId o)
        {
            if (!projectId.equals(o.projectId))
                return projectId.compareTo(o.projectId);
            if (!elementUuid.equals(o.elementUuid))
                return elementUuid.compareTo(o.elementUuid);
            return elementHotspotId.compareTo(o.elementHotspotId);
        }

        /**
         * Null fields are left out of the text, so a key built with only a project id prints just
         * that field.
         */
        @Override
        public String toString()
        {
            return "ProjectElementHotspotId ["
                    + (projectId != null ? "projectId=" + projectId + ", " : "")
                    + (elementUuid != null ? "elementUuid=" + elementUuid + ", " : "")
                    + (elementHotspotId != null ? "elementHotspotId=" + elementHotspotId : "") + "]";
        }

    }

    public ProjectElementHotspotId getId()
    {
        return id;
    }

    public void setId(ProjectElementHotspotId id)
    {
        this.id = id;
    }

    public String getHotspotId()
    {
        return hotspotId;
    }

    public void setHotspotId(String hotspotId)
    {
        this.hotspotId = hotspotId;
    }

    public Position getPosition()
    {
        return position;
    }

    public void setPosition(Position position)
    {
        this.position = position;
    }

    public Coords getCoords()
    {
        return coords;
    }

    public void setCoords(Coords coords)
    {
        this.coords = coords;
    }

    public BucketElement getBucketElement()
    {
        return bucketElement;
    }

    public void setBucketElement(BucketElement bucketElement)
    {
        this.bucketElement = bucketElement;
    }

    public MimeGroup getMimeGroup()
    {
        return mimeGroup;
    }

    public void setMimeGroup(MimeGroup mimeGroup)
    {
        this.mimeGroup = mimeGroup;
    }

    /**
     * Always false for this class; BaseProjectElementSpatialHotspot overrides it to return true.
     */
    public boolean isSpatial()
    {
        return false;
    }


    /**
     * Starts as an empty key rather than null, so getId() returns an object whose parts can be
     * filled through its setters.
     */
    protected ProjectElementHotspotId id = new ProjectElementHotspotId();

    protected String hotspotId;

    /**
     * Position and Coords start as fresh instances, so their getters return non-null until a
     * caller sets null.
     */
    protected Position position = new Position();

    protected Coords coords = new Coords();

    /**
     * No default, unlike position and coords; this field and mimeGroup stay null until set.
     */
    protected BucketElement bucketElement;

    protected MimeGroup mimeGroup;

    /**
     * Lists this class's fields first, then the inherited ones; bucketElement and mimeGroup are
     * not included in the text.
     */
    @Override
    public String toString()
    {
        return "BaseProjectElementHotspot ["
                + (id != null ? "id=" + id + ", " : "")
                + (hotspotId != null ? "hotspotId=" + hotspotId + ", " : "")
                + (position != null ? "position=" + position + ", " : "")
                + (coords != null ? "coords=" + coords + ", " : "")
                + (creationType != null ? "creationType=" + creationType + ", " : "")
                + (creationDate != null ? "creationDate=" + creationDate + ", " : "")
                + (updateType != null ? "updateType=" + updateType + ", " : "")
                + (updateDate != null ? "updateDate=" + updateDate + ", " : "")
                + (title != null ? "title=" + title + ", " : "")
                + (notes != null ? "notes=" + notes + ", " : "")
                + (merge != null ? "merge=" + merge + ", " : "")
                + (links != null ? "links=" + links + ", " : "")
                + (tags != null ? "tags=" + tags + ", " : "")
                + (exclusions != null ? "exclusions=" + exclusions : "") + "]";
    }

}
