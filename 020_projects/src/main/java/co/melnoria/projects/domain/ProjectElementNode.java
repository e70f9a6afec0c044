/*
 * Extends a project element with three values for a flattened tree node: whether it has children,
 * whether it has been downloaded, and its MimeGroup. All three are nullable wrappers with plain
 * getters and setters. The bucket hash handling inherited from ProjectElement applies unchanged.
 * The text form lists the bucket element first, then the inherited element fields and merge, then
 * the three node fields.
 */
package co.melnoria.projects.domain;

/**
 * represents a flattened visual tree node that appears in a Project panVierin
 */
public class ProjectElementNode extends ProjectElement {
	
	/**
	 * Boolean rather than boolean, so null means the value was never set, which is distinct from
	 * false.
	 */
	private Boolean				children;									// if true then this node has children
	private Boolean				downloaded;									// if true then element has been downloaded
	private MimeGroup			mimeGroup;									// enumerated mime group
	
	
	// GETTERS/SETTERS
	
	public MimeGroup getMimeGroup() {
		return mimeGroup;
	}

	public void setMimeGroup(MimeGroup mimeGroup) {
		this.mimeGroup = mimeGroup;
	}

	public Boolean getChildren() {
		return children;
	}

	public void setChildren(Boolean children) {
		this.children = children;
	}

	public Boolean getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(Boolean downloaded) {
		this.downloaded = downloaded;
	}
	

    // OBJECT

	
	@Override
	public String toString() {
		// Unlike ProjectElement's text, markerArrow is left out when null, and merge is included.
		return "ProjectElementNode ["
				+ (bucketElement != null ? "bucketElement=" + bucketElement + ", " : "")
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
				+ (merge != null ? "merge=" + merge + ", " : "")
				+ (children != null ? "children=" + children + ", " : "")
				+ (downloaded != null ? "downloaded=" + downloaded + ", " : "")
				+ (mimeGroup != null ? "mimeGroup=" + mimeGroup : "") + "]";
	}


}
