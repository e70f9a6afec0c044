/*
 * Mutable width and height stored as doubles so scaling keeps fractions; divideBy and floor return
 * new instances while flip swaps in place, and equality compares both values exactly.
 */
package co.melnoria.components.shared.models;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Width and height of an image, in pixels.
 */
public class ImageSize {

	private double width;
	private double height;

	public ImageSize() {
		super();
	}

	public ImageSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public static ImageSize with(double width, double height) {
		return new ImageSize(width, height);
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * Excluded from JSON, so only the double width and height are serialized.
	 */
	@JsonIgnore
	public int getIntWidth() {
		// The cast truncates toward zero: 1023.75 gives 1023.
		return (int) width;
	}

	@JsonIgnore
	public int getIntHeight() {
		return (int) height;
	}

	public ImageSize divideBy(int divisor) {
		// Double result from an integer divisor: 1000 x 750 divided by 4 gives 250 x 187.5; a zero
		// divisor yields Infinity or NaN, not an exception.
		return new ImageSize(width / divisor, height / divisor);
	}

	public ImageSize floor() {
		return new ImageSize(Math.floor(width), Math.floor(height));
	}

	/**
	 * Swaps width and height, in place.
	 */
	public void flip() {
		double w = width;
		width = height;
		height = w;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(width) * 31 + Double.hashCode(height);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ImageSize)) {
			return false;
		}
		ImageSize other = (ImageSize) obj;
		return width == other.width && height == other.height;
	}

	@Override
	public String toString() {
		return "ImageSize [width=" + width + ", height=" + height + "]";
	}

}
