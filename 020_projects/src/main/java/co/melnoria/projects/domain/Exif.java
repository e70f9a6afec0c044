package co.melnoria.projects.domain;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * The EXIF data of an image.
 */
public class Exif {

	/**
	 * EXIF orientation of an image that is not rotated
	 */
	public static final int ORIENTATION_NORMAL = 1;

	private Integer orientation;
	private Date date;
	private Gps gps;

	public Integer getOrientation() {
		return orientation;
	}

	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	/**
	 * @return the orientation, or {@link #ORIENTATION_NORMAL} if not known
	 */
	@JsonIgnore
	public int getOrientationSafe() {
		return orientation != null ? orientation : ORIENTATION_NORMAL;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Gps getGps() {
		return gps;
	}

	public void setGps(Gps gps) {
		this.gps = gps;
	}

	@Override
	public String toString() {
		return "Exif [orientation=" + orientation + ", date=" + date + ", gps=" + gps + "]";
	}
}
