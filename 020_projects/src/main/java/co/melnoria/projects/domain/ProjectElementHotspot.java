/*
 * Adds only a text form to the inherited hotspot fields, naming each field that is set.
 */
package co.melnoria.projects.domain;

/**
 * represents a Hotspot included within a ProjectElement
 */
public class ProjectElementHotspot extends BaseProjectElementHotspot {

	@Override
	public String toString() {
		// Each non-null field is printed as name=value followed by a comma, in a fixed order
		// ending with mimeGroup. Null fields are skipped with no placeholder, so a hotspot with
		// every field null prints ProjectElementHotspot [].
		return "ProjectElementHotspot ["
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
				+ (exclusions != null ? "exclusions=" + exclusions + ", " : "")
				+ (bucketElement != null ? "bucketElement=" + bucketElement + ", " : "")
				+ (mimeGroup != null ? "mimeGroup=" + mimeGroup : "") + "]";
	}


}
