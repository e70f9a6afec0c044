/*
 * Spatial variant of the element hotspot. It adds a distance from its own scan, reports isSpatial
 * as true, and supplies a static comparator that sorts such hotspots by that distance in ascending
 * order. The distance getter and setter implement SpatialHotspot.
 */
package co.melnoria.projects.domain;

import java.util.Comparator;

public class BaseProjectElementSpatialHotspot extends BaseProjectElementHotspot implements SpatialHotspot
{
    /**
     * Sorts ascending by distance: distances 2.5 and 1.0 return 1, so the 1.0 hotspot comes first.
     * Both distances are unboxed to double, so any hotspot with a null distance throws
     * NullPointerException during sorting. NaN is neither less nor greater than anything, so it
     * compares as 0.
     */
    public static Comparator<BaseProjectElementSpatialHotspot> sortBaseProjectElementHotspotByDistanceFromOwnScan = (a,
            b) -> {
        double adist = a.getDistanceFromOwnScan();
        double bdist = b.getDistanceFromOwnScan();
        if (adist < bdist)
            return -1;
        if (adist > bdist)
            return 1;
        return 0;
    };

    /**
     * Boxed Double, null until set; the comparator needs it set before sorting.
     */
    protected Double distanceFromOwnScan;

    @Override
    public Double getDistanceFromOwnScan()
    {
        return distanceFromOwnScan;
    }

    @Override
    public void setDistanceFromOwnScan(Double distanceFromOwnScan)
    {
        this.distanceFromOwnScan = distanceFromOwnScan;
    }

    @Override
    public boolean isSpatial()
    {
        return true;
    }

    /**
     * Puts the distance first, then the same fields in the same order as the parent's toString.
     */
    @Override
    public String toString()
    {
        return "BaseProjectElementSpatialHotspot ["
                + (distanceFromOwnScan != null ? "distanceFromOwnScan=" + distanceFromOwnScan + ", " : "")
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
