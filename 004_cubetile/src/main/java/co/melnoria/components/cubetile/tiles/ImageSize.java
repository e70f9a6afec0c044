package co.melnoria.components.cubetile.tiles;

/**
 * Width and height of a face at a zoom level, in pixels.
 */
public class ImageSize {

	private double width;
	private double height;

	public ImageSize(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public ImageSize divideBy(int divisor) {
		return new ImageSize(width / divisor, height / divisor);
	}

	public ImageSize floor() {
		return new ImageSize(Math.floor(width), Math.floor(height));
	}

}
