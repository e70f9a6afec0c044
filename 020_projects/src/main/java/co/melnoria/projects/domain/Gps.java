package co.melnoria.projects.domain;

/**
 * The EXIF GPS data of an image: where it was taken and the direction it looks at.
 */
public class Gps {

	/**
	 * Reference of the direction (EXIF GPSImgDirectionRef): true north or magnetic north.
	 */
	public enum NorthPole {
		T, M
	}

	private NorthPole directionRef;
	private Double direction;
	private Location location;

	public NorthPole getDirectionRef() {
		return directionRef;
	}

	public void setDirectionRef(NorthPole directionRef) {
		this.directionRef = directionRef;
	}

	public Double getDirection() {
		return direction;
	}

	public void setDirection(Double direction) {
		this.direction = direction;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "Gps [directionRef=" + directionRef + ", direction=" + direction + ", location=" + location + "]";
	}
}
