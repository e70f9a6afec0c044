package co.melnoria.components.cubetile.tiles;

/**
 * The Grid is a grid of tile for a given zoom level of the image.
 */
public class Grid {

	/**
	 * Number of column
	 */
	public double x;

	/**
	 * Number of row
	 */
	public double y;

	/**
	 * Width and height in pixel of the tile.
	 */
	public int tileSize;

	/**
	 * Instanciates a Grid covering the given image with tiles of the given size.
	 *
	 * @param imageSize
	 *            Size of the image to cover.
	 * @param tileSize
	 *            Width and height in pixel of a tile.
	 */
	public Grid(ImageSize imageSize, int tileSize) {
		x = Math.ceil(imageSize.getWidth() / tileSize);
		y = Math.ceil(imageSize.getHeight() / tileSize);
	}
	/**
	 * Partial tiles count as whole ones: 1000 px with 256 px tiles gives ceil(3.9) = 4 columns.
	 */
	public Grid(double width, double height, int tileSize) {
		x = Math.ceil(width / tileSize);
		y = Math.ceil(height / tileSize);
		this.tileSize = tileSize;
	}

	/**
	 * Columns times rows, e.g. 4 x 4 = 16.
	 */
	public int getNumTiles() {
		return (int) (this.x * this.y);
	}

	@Override
	public String toString() {
		return "Grid [x=" + x + ", y=" + y + ", tileSze=" + tileSize + "]";
	}

}
