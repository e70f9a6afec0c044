package co.melnoria.components.cubetile.tiles;

import java.util.List;

/**
 * One cell of a zoom level's tile grid, with the pixel area it covers in that level's image.
 */
public class Tile {

	public TileArea getTileArea() {
		return tileArea;
	}

	/**
	 * Tile's area.
	 */
	TileArea tileArea;

	GridCell gridCell;

	int tileSize;

	int group;

	int zoom;

	/**
	 * Instanciates a Tile.
	 *
	 * @param zoom
	 *            Zoom level of this tile.
	 * @param gridCell
	 *            GridCell that define this tile's area and position in its image tile matrix
	 *            relative to its grid bounds. See {@link Grid} and {@link #getTileArea}.
	 * @param imageSize
	 *            Size of the image at this zoom level.
	 * @param gridSizeList
	 *            Grids of all zoom levels.
	 * @param tileSize
	 *            Width and height in pixel of the tile.
	 */
	public Tile(int zoom, GridCell gridCell, ImageSize imageSize, List<Grid> gridSizeList, int tileSize) {
		this.tileSize = tileSize;
		this.gridCell = gridCell;
		// The tiling loop cuts exactly this area out of the level image, so it has to lie within
		// imageSize.
		this.tileArea = new TileArea(imageSize, gridCell, tileSize);
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "Tile [tileArea=" + tileArea + ", gridCell=" + gridCell + "]";
	}

}
