/*
 * Counts the tile columns and rows that cover an image at one size. Rounding up makes a partial
 * tile at the right or bottom edge count too; for example, 500 by 300 with tile size 256 gives 2
 * by 2, or 4 tiles.
 */
package co.melnoria.components.zoomify.tiles;

import co.melnoria.components.shared.models.ImageSize;

public class GridSize {
	double x; // columns
	double y; // rows
	int tileSze;

	GridSize(ImageSize imageSize, int tileSize) {
		this.x = Math.ceil(imageSize.getWidth() / tileSize);
		this.y = Math.ceil(imageSize.getHeight() / tileSize);
	}

	GridSize(double width, double height, int tileSize) {
		this.x = Math.ceil(width / tileSize);
		this.y = Math.ceil(height / tileSize);
	}

	int getNumTiles() {
		return (int) (x * y);
	}

	@Override
	public String toString() {
		return "GridSize [x=" + x + ", y=" + y + ", tileSze=" + tileSze + "]";
	}
}
