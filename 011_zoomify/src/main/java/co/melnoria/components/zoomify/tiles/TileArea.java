/*
 * Pixel rectangle of one tile in a zoom level, placed at cell index times tile size and clipped at
 * the right and bottom image edges.
 */
package co.melnoria.components.zoomify.tiles;

import co.melnoria.components.shared.models.ImageSize;

/**
 * The pixels of a zoom level image covered by a tile.
 */
public class TileArea {
	private int x;
	private int y;
	private int width;
	private int height;

	TileArea(ImageSize imageSize, GridCell cell, int tileSize) {
		this.x = cell.x * tileSize;
		this.y = cell.y * tileSize;
		// Example: width 1000, tile 256, column 3 starts at 768 and is 232 wide.
		this.width = Math.min(tileSize, imageSize.getIntWidth() - x);
		this.height = Math.min(tileSize, imageSize.getIntHeight() - y);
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
