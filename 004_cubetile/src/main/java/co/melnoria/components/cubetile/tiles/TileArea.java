package co.melnoria.components.cubetile.tiles;

/**
 * Pixel area of a tile in the image of its zoom level; the last column and row are cut to the image.
 */
public class TileArea {

	private int x;

	private int y;

	private int width;

	private int height;

	public TileArea(ImageSize imageSize, GridCell cell, int tileSize) {
		this.x = cell.x * tileSize;
		this.y = cell.y * tileSize;
		this.width = Math.min(tileSize, (int) imageSize.getWidth() - x);
		this.height = Math.min(tileSize, (int) imageSize.getHeight() - y);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "TileArea [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
	}

}
