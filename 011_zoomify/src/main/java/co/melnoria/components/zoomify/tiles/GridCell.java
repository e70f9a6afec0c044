package co.melnoria.components.zoomify.tiles;

/**
 * Column (x) and row (y) of a tile in the grid of a zoom level.
 */
public class GridCell {
	public int x;
	public int y;

	GridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "GridCell [x=" + x + ", y=" + y + "]";
	}
}
