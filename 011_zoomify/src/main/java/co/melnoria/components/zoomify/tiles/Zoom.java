/*
 * Bundles what one zoom level needs while its tiles are built: the level number, scaled image
 * size, grid and tile matrix. TilesContext.getZoom creates one per call from its per-level lists,
 * and isMaxZoom asks the context whether this is the full-size level.
 */
package co.melnoria.components.zoomify.tiles;

import co.melnoria.components.shared.models.ImageSize;

public class Zoom {
	private TilesContext context = null;
	private int level;
	private ImageSize imageSize = null;
	private GridSize gridSize = null;
	private Tile[][] matrix = null;

	public int getLevel() {
		return level;
	}

	public boolean isMaxZoom() {
		return context.isMaxZoom(level);
	}

	public ImageSize getImageSize() {
		return imageSize;
	}

	public GridSize getGridSize() {
		return gridSize;
	}

	public Tile[][] getMatrix() {
		return matrix;
	}

	public TilesContext getContext() {
		return context;
	}

	Zoom(TilesContext context, int zoom, ImageSize imageSize, GridSize gridSize, Tile[][] matrix) {
		this.context = context;
		this.level = zoom;
		this.imageSize = imageSize;
		this.gridSize = gridSize;
		this.matrix = matrix;
	}
}
