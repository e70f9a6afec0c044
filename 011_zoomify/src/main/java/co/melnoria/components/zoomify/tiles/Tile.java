/*
 * Describes one tile of one zoom level: its grid cell, the area it covers, its file name and the
 * group folder it belongs to, with paths resolved through the shared context.
 */
package co.melnoria.components.zoomify.tiles;

import co.melnoria.components.shared.models.ImageSize;

import java.nio.file.Path;
import java.util.List;

public class Tile {
	TilesContext context;
	int group;
	int zoom;
	int tileSize;
	String name;
	String groupName;
	GridCell gridCell;
	TileArea tileArea;

	public String getGroupName() {
		return groupName;
	}
	
	public Path getTilePath() {
		return context.getTilePath(this);
	}
	
	public Path getTilesGroupPath() {
		return context.getTilesGroupPath(this);
	}

	public String getName() {
		return name;
	}

	public String getImagePath() {
		return groupName  + '/' + name;
	}

	public TileArea getTileArea() {
		return tileArea;
	}

	/**
	 * 
	 * @param context
	 * @param zoom
	 * @param gridCell
	 * @param imageSize
	 * @param gridSizeList
	 * @param tileSize
	 */
	Tile(TilesContext context, int zoom, GridCell gridCell, ImageSize imageSize, List<GridSize> gridSizeList,
			int tileSize) {
		this.context = context;
		this.tileSize = tileSize;
		this.gridCell = gridCell;
		this.tileArea = new TileArea(imageSize, gridCell, tileSize);

		this.zoom = zoom;
		computeGroup(zoom, gridCell, gridSizeList);
		this.groupName = "TileGroup" + this.group;
		this.name = zoom + "-" + gridCell.x + "-" + gridCell.y + ".jpg";
	}

	/**
	 * Numbers all tiles in one sequence across levels, lower levels first and row by row within a
	 * level, and puts each run of 256 into one group. Example: with a 1 by 1 level 0 and a 2 by 2
	 * level 1, cell (1,1) of level 1 gets 1 + 1*2 + 1 = 4, which falls in group 0.
	 */
	private void computeGroup(int zoom, GridCell gridCell, List<GridSize> gridSizeList) {
		double num = 0;
		for (int z = 0; z < zoom; z++) {
			GridSize gridSize = gridSizeList.get(z);
			num += (gridSize.x * gridSize.y);
		}
		num += (gridCell.y * gridSizeList.get(zoom).x) + gridCell.x;
		this.group = (int) Math.floor(num / 256);
	}

	@Override
	public String toString() {
		return "Tile [folder=" + groupName + ", name=" + name + ", tileArea=" + tileArea + ", gridCell=" + gridCell
				+ "]";
	}
}
