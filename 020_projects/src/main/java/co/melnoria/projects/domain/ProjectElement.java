/*
 * Describes a project element whose bucket hashes live in two places: the inherited fields and the
 * id of the held BucketElement. The setters write both places, but the hash getters read only from
 * the BucketElement. The constructor creates an empty BucketElement so those getters and setters
 * have an object to work on. Two helpers report whether the marker and north offset degrees still
 * equal their original values.
 */
package co.melnoria.projects.domain;

import java.util.Objects;

/**
 * represents an element that appears in a Project
 */
public class ProjectElement extends BaseProjectElement {
	
	
	// PUBLIC
	
	
	public BucketElement getBucketElement() {
		return bucketElement;
	}

	/**
	 * Assigning an element copies its bucket hash and hash into the inherited fields; a null
	 * element throws NullPointerException at getId.
	 */
	public void setBucketElement(BucketElement bucketElement) {
		this.bucketElement = bucketElement;
		// Calls super directly because this class's overridden setters would also write the value
		// back into the element just assigned.
		super.setBucketHash(bucketElement.getId().getBucketHash());
		super.setBucketElementHash(bucketElement.getId().getHash());
	}
	
	

	@Override
	public String getBucketHash() {
		// Reads the element's id, not the inherited bucketHash field, so a value written only
		// through super is not seen here.
		return bucketElement.getId().getBucketHash();
	}

	@Override
	public void setBucketHash(String bucketHash) {
		super.setBucketHash(bucketHash);
		bucketElement.getId().setBucketHash(bucketHash);
	}


	@Override
	public String getBucketElementHash() {
		return bucketElement.getId().getHash();
	}


	@Override
	public void setBucketElementHash(String bucketElementHash) {
		super.setBucketElementHash(bucketElementHash);
		bucketElement.getId().setHash(bucketElementHash);
	}

	/**
	 * @return true if marker degree and its original value are equal, otherwise false
	 */
	public boolean matchesMArkerDegreeOrig() {
		// Objects.equals treats two nulls as a match, so an element with neither value set counts
		// as unchanged.
		return Objects.equals(markerDegree, markerDegreeOrig);
	}
	
	/**
	 * @return true if north offset degree and its original value are equal, otherwise false
	 */
	public boolean matchesNorthOffsetDegreeOrig() {
		return Objects.equals(northOffsetDegree, northOffsetDegreeOrig);
	}




	// PROTECTED
	
	
	protected BucketElement		bucketElement;						// element
	
	
	// CONSTRUCTOR
	

	public ProjectElement() {
		super();
		// Ensures a BucketElement exists before setBucketElement is ever called.
		bucketElement = new BucketElement();
	}
	
	
	// OBJECT

	@Override
	public String toString() {
		return "ProjectElement ["
				+ (id != null ? "id=" + id + ", " : "")
				+ (parentUuid != null ? "parentUuid=" + parentUuid + ", " : "")
				+ (name != null ? "name=" + name + ", " : "")
				+ (bucketHash != null ? "bucketHash=" + bucketHash + ", " : "")
				+ (bucketElementHash != null ? "bucketElementHash=" + bucketElementHash + ", " : "")
				+ "hidden="
				+ (location != null ? "location=" + location + ", " : "")
				+ (coords != null ? "coords=" + coords + ", " : "")
				+ (axisDegree != null ? "axisDegree=" + axisDegree + ", " : "")
				+ (axisPoint1 != null ? "axisPoint1=" + axisPoint1+ ", " : "")
				+ (axisPoint2 != null ? "axisPoint2=" + axisPoint2 + ", " : "")
				+ "markerArrow="
				+ markerArrow + ", "
				+ (markerDegree != null ? "markerDegree=" + markerDegree + ", " : "")
				+ (markerDegreeOrig != null ? "markerDegreeOrig=" + markerDegreeOrig + ", " : "")
				+ (northOffsetDegree != null ? "northOffsetDegree=" + northOffsetDegree + ", " : "")
				+ (northOffsetDegreeOrig != null ? "northOffsetDegreeOrig=" + northOffsetDegreeOrig + ", " : "")
				+ (bucketElement != null ? "bucketElement=" + bucketElement : "") + "]";
	}

}
