/*
 * A project element hotspot placed in spherical space, carrying its distance in meters to its own
 * scan element. The static comparator orders such hotspots by that distance, nearest first.
 * isSpatial returns true for every instance.
 */
package co.melnoria.projects.domain;

import java.util.Comparator;

/**
 * represents a Hotspot in spherical space
 */
public class ProjectElementSpatialHotspot extends ProjectElementHotspot implements SpatialHotspot {
	

	
	/**
	 * sorts ProjectElementSpatialHotspot by distance from "own" scan
	 */
	public static Comparator<ProjectElementSpatialHotspot> sortProjectElementHotspotByDistanceFromOwnScan = (a, b) -> {
		// Unboxing the Double distances throws NullPointerException if either hotspot has no
		// distance set, so distances must be filled in before sorting.
		double adist = a.getDistanceFromOwnScan();
		double bdist = b.getDistanceFromOwnScan();
	   // Ascending order: for distances 2.5 and 7.0, a sorts before b with -1. Equal distances, or
	   // NaN on either side, make both tests false and give 0.
	   if (adist < bdist) {
		   return -1;
	   }
	   if (adist > bdist) {
		   return 1;
	   }

	   return 0;
	};

	
	protected Double			distanceFromOwnScan;											// distance in meters from this hotspot to its own scan element

	
	@Override
	public Double getDistanceFromOwnScan() {
		return distanceFromOwnScan;
	}
	
	@Override
	public void setDistanceFromOwnScan(Double distanceFromOwnScan) {
		this.distanceFromOwnScan = distanceFromOwnScan;
	}
	
	
	@Override
	public boolean isSpatial() {
		return true;
	}

	@Override
	public String toString() {
		return "ProjectElementSpatialHotspot ["
				+ (distanceFromOwnScan != null ? "distanceFromOwnScan=" + distanceFromOwnScan + ", " : "")
				+ (id != null ? "id=" + id + ", " : "")
				+ (hotspotId != null ? "hotspotId=" + hotspotId + ", " : "")
				+ (position != null ? "position=" + position + ", " : "")
				+ (coords != null ? "coords=" + coords + ", " : "")
				+ (bucketElement != null ? "bucketElement=" + bucketElement + ", " : "")
				+ (mimeGroup != null ? "mimeGroup=" + mimeGroup + ", " : "")
				+ (creationType != null ? "creationType=" + creationType + ", " : "")
				+ (creationDate != null ? "creationDate=" + creationDate + ", " : "")
				+ (updateType != null ? "updateType=" + updateType + ", " : "")
				+ (updateDate != null ? "updateDate=" + updateDate + ", " : "")
				+ (title != null ? "title=" + title + ", " : "")
				+ (notes != null ? "notes=" + notes + ", " : "")
				+ (merge != null ? "merge=" + merge + ", " : "")
				+ (links != null ? "links=" + links + ", " : "")
				+ (tags != null ? "tags=" + tags + ", " : "")
				+ (exclusions != null ? "exclusions=" + exclusions : "") +
				"]";
	}
	
	
	

}
