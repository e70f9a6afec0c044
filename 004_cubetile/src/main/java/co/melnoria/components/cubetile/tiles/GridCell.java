package co.melnoria.components.cubetile.tiles;

/**
 * Column and row of a tile in its grid.
 */
public class GridCell {

	public int x;

	public int y;

	public GridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "GridCell [x=" + x + ", y=" + y + "]";
	}

}
