/*
 * Holds three optional coordinates, built through of or empty and compared by value, with null
 * meaning not known, so two empty instances are equal.
 */
package co.melnoria.projects.domain;

import java.util.Objects;

/**
 * x, y, z coordinates; each one may be null (not known).
 */
public class Coords {

	private Double x;
	private Double y;
	private Double z;

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public Double getZ() {
		return z;
	}

	public void setZ(Double z) {
		this.z = z;
	}

	public static Coords of(Double x, Double y, Double z) {
		Coords coords = new Coords();
		coords.x = x;
		coords.y = y;
		coords.z = z;
		return coords;
	}

	/**
	 * @return coordinates with x, y and z null
	 */
	public static Coords empty() {
		return new Coords();
	}

	@Override
	public int hashCode() {
		// Objects.hash and Objects.equals accept null, so coordinates with missing parts still
		// hash and compare: of(1.0, null, 2.0) equals another of(1.0, null, 2.0).
		return Objects.hash(x, y, z);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Coords other = (Coords) obj;
		return Objects.equals(x, other.x) && Objects.equals(y, other.y) && Objects.equals(z, other.z);
	}

	@Override
	public String toString() {
		// Unlike the other beans here, null parts are printed as "null" rather than dropped.
		return "Coords [x=" + x + ", y=" + y + ", z=" + z + "]";
	}
}
