package co.melnoria.projects.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Width and height of an image, in pixels; each one may be null (not known).
 */
public class Dimension {

	private Integer width;
	private Integer height;

	public Dimension() {
		super();
	}

	/**
	 * A square dimension
	 *
	 * @param size the width and the height
	 */
	public Dimension(Integer size) {
		this.width = size;
		this.height = size;
	}

	public static Dimension with(int width, int height) {
		Dimension dimension = new Dimension();
		dimension.set(width, height);
		return dimension;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void set(Integer width, Integer height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the height to half the width (an equirectangular 2:1 image).
	 */
	public void set2x1() {
		if (width != null) {
			this.height = width / 2;
		}
	}

	/**
	 * @return if width and height are both set and greater than zero
	 */
	@JsonIgnore
	public boolean isValid() {
		return width != null && height != null && width > 0 && height > 0;
	}

	public boolean notValid() {
		return !isValid();
	}

	@Override
	public String toString() {
		return "Dimension [width=" + width + ", height=" + height + "]";
	}
}
