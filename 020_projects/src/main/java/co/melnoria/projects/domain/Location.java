/*
 * Holds a latitude, longitude and altitude, each optional, set through the setters or all at once
 * through of.
 */
package co.melnoria.projects.domain;

/**
 * A geographic location: latitude, longitude and altitude, each one may be null.
 */
public class Location {

	private Double lat;
	private Double lng;
	private Double alt;

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public Double getAlt() {
		return alt;
	}

	public void setAlt(Double alt) {
		this.alt = alt;
	}

	/**
	 * Any argument may be null and is stored as given; of(45.1, 7.6, null) gives a location with
	 * the altitude not known.
	 */
	public static Location of(Double lat, Double lng, Double alt) {
		Location location = new Location();
		location.lat = lat;
		location.lng = lng;
		location.alt = alt;
		return location;
	}

	@Override
	public String toString() {
		// Null parts are printed as "null".
		return "Location [lat=" + lat + ", lng=" + lng + ", alt=" + alt + "]";
	}
}
