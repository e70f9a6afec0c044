package co.melnoria.projects.domain;

import static java.util.Objects.nonNull;

import java.util.Date;

/**
* scan data
*
*/
public class Scan {

	private String uuid;
	
	/**
	 * Date is mutable and feeds equals and hashCode. Changing it while the scan sits in a hash
	 * collection makes lookups miss it.
	 */
	private Date scanDate;
	
	private Integer cubicSize;
	
	private Double northDirection;
	
	private Coords coords;
	
	private Symlink symlink;
	
	private String markupXml;
	
	private String markupChecksum;

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the scanDate
	 */
	public Date getScanDate() {
		return scanDate;
	}

	/**
	 * @param scanDate the scanDate to set
	 */
	public void setScanDate(Date scanDate) {
		this.scanDate = scanDate;
	}

	/**
	 * @return the cubicSize
	 */
	public Integer getCubicSize() {
		return cubicSize;
	}

	/**
	 * @param cubicSize the cubicSize to set
	 */
	public void setCubicSize(Integer cubicSize) {
		this.cubicSize = cubicSize;
	}

	/**
	 * @return the northDirection
	 */
	public Double getNorthDirection() {
		return northDirection;
	}

	/**
	 * @param northDirection the northDirection to set
	 */
	public void setNorthDirection(Double northDirection) {
		this.northDirection = northDirection;
	}

	/**
	 * @return the coords
	 */
	public Coords getCoords() {
		return coords;
	}

	/**
	 * @param coords the coords to set
	 */
	public void setCoords(Coords coords) {
		this.coords = coords;
	}

	/**
	 * @return the symlink
	 */
	public Symlink getSymlink() {
		return symlink;
	}

	/**
	 * @param symlink the symlink to set
	 */
	public void setSymlink(Symlink symlink) {
		this.symlink = symlink;
	}

	/**
	 * @return the markupXml
	 */
	public String getMarkupXml() {
		return markupXml;
	}

	/**
	 * @param markupXml the markupXml to set
	 */
	public void setMarkupXml(String markupXml) {
		this.markupXml = markupXml;
	}

	/**
	 * @return the markupChecksum
	 */
	public String getMarkupChecksum() {
		return markupChecksum;
	}

	/**
	 * @param markupChecksum the markupChecksum to set
	 */
	public void setMarkupChecksum(String markupChecksum) {
		this.markupChecksum = markupChecksum;
	}

	/**
	 * @return the northDirection is set
	 */
	public boolean hasNorthDirection() {
		return nonNull(northDirection);
	}
	
	/**
	 * @return if symlink and its bucket hash and hash are set
	 */
	public boolean hasSymlink() {
		// A constructed Scan always has a Symlink object, so this tests its two hashes rather than
		// the reference alone.
		return nonNull(symlink) && nonNull(symlink.getBucketHash()) && nonNull(symlink.getHash());
	}

	/**
	 * @return if coordinates are not null
	 */
	public boolean hasCoords() {
		// Coords exists from construction, so only x and y decide the result.
		return nonNull(coords) && nonNull(coords.getX()) && nonNull(coords.getY());
	}
	
	/**
	 * @return if coordinates are not null and altitude (z) is not null
	 */
	public boolean hasAltitude() {
		// z counts only once x and y are both present.
		return hasCoords() && nonNull(coords.getZ());
	}
	
	/**
	 * @return if markup xml and its checksum are set
	 */
	public boolean hasMarkup() {
		// Both parts are required; either one alone counts as no markup.
		return nonNull(markupXml) && nonNull(markupChecksum);
	}
	
	
	// impl ##################################################################
	public Scan() {
		// Empty Coords and Symlink objects keep those getters non-null. The has* checks look at
		// their fields instead.
		super();
		this.coords = new Coords();
		this.symlink = new Symlink();
	}
	
    
    
	/**
	 * Covers the same eight fields as equals. Keep both in step when a field is added or removed.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((coords == null) ? 0 : coords.hashCode());
		result = prime * result + ((cubicSize == null) ? 0 : cubicSize.hashCode());
		result = prime * result + ((markupChecksum == null) ? 0 : markupChecksum.hashCode());
		result = prime * result + ((markupXml == null) ? 0 : markupXml.hashCode());
		result = prime * result + ((northDirection == null) ? 0 : northDirection.hashCode());
		result = prime * result + ((scanDate == null) ? 0 : scanDate.hashCode());
		result = prime * result + ((symlink == null) ? 0 : symlink.hashCode());
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a plain Scan.
		if (getClass() != obj.getClass())
			return false;
		Scan other = (Scan) obj;
		if (coords == null) {
			if (other.coords != null)
				return false;
		} else if (!coords.equals(other.coords))
			return false;
		if (cubicSize == null) {
			if (other.cubicSize != null)
				return false;
		} else if (!cubicSize.equals(other.cubicSize))
			return false;
		if (markupChecksum == null) {
			if (other.markupChecksum != null)
				return false;
		} else if (!markupChecksum.equals(other.markupChecksum))
			return false;
		if (markupXml == null) {
			if (other.markupXml != null)
				return false;
		} else if (!markupXml.equals(other.markupXml))
			return false;
		if (northDirection == null) {
			if (other.northDirection != null)
				return false;
		} else if (!northDirection.equals(other.northDirection))
			return false;
		if (scanDate == null) {
			if (other.scanDate != null)
				return false;
		} else if (!scanDate.equals(other.scanDate))
			return false;
		if (symlink == null) {
			if (other.symlink != null)
				return false;
		} else if (!symlink.equals(other.symlink))
			return false;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		return true;
	}



	@Override
	public String toString() {
		// Null fields are left out, and markupXml is printed in full.
		return "Scan ["
				+ (uuid != null ? "uuid=" + uuid + ", " : "")
				+ (scanDate != null ? "scanDate=" + scanDate + ", "
						: "")
				+ (cubicSize != null ? "cubicSize=" + cubicSize + ", " : "")
				+ (northDirection != null
						? "northDirection=" + northDirection + ", " : "")
				+ (coords != null
						? "coords=" + coords + ", " : "")
				+ (symlink != null
						? "symlink=" + symlink + ", " : "")
				+ (markupXml != null
						? "markupXml=" + markupXml + ", "
						: "")
				+ (markupChecksum != null
						? "markupChecksum=" + markupChecksum
						: "") + "]";
	}



}
