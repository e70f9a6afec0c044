/*
 * Holds one decoded point: its column and row in the scan grid, and its x, y, z coordinates as
 * floats. Instances come only from the static factories. createFromDoubles narrows double results,
 * such as ScanReader's spherical-to-cartesian conversion, to float. Coordinates can be replaced
 * only from within the package, which ScanReader does when it rotates and then translates a point.
 */
package co.melnoria.e57.io;

public final class ScanPoint {
    private int columnIndex;
    private int rowIndex;
    private float cartesianX;
    private float cartesianY;
    private float cartesianZ;

    public final int getColumnIndex() {
        return columnIndex;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final float getCartesianX() {
        return cartesianX;
    }

    public final float getCartesianY() {
        return cartesianY;
    }

    public final float getCartesianZ() {
        return cartesianZ;
    }
    
    /**
     * Package-private so that the pose transform can update a point in place; column and row stay
     * fixed after construction.
     */
    final void setCartesian(float x, float y, float z) {
        this.cartesianX = x;
        this.cartesianY = y;
        this.cartesianZ = z;
    }

    private ScanPoint(int columnIndex, int rowIndex, float cartesianX, float cartesianY, float cartesianZ) {
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
        this.cartesianX = cartesianX;
        this.cartesianY = cartesianY;
        this.cartesianZ = cartesianZ;
    }

    /**
     * Creates a ScanPoint from the documented parameters.
     *
     * @param columnIndex
     *            The column index.
     * @param rowIndex
     *            The row index.
     * @param cartesianX
     *            The cartesian x-coordinate.
     * @param cartesianY
     *            The cartesian y-coordinate.
     * @param cartesianZ
     *            The cartesian z-coordinate.
     * @return The {@code ScanPoint} instance.
     */
    static ScanPoint create(int columnIndex, int rowIndex, float cartesianX, float cartesianY, float cartesianZ) {
        return new ScanPoint(columnIndex, rowIndex, cartesianX, cartesianY, cartesianZ);
    }

    /**
     * Each cast rounds to the nearest float, so digits beyond about seven significant ones are
     * lost.
     */
    public final static ScanPoint createFromDoubles(int columnIndex, int rowIndex, double cartesianX, double cartesianY, double cartesianZ) {
        return create(columnIndex, rowIndex, (float) cartesianX, (float) cartesianY, (float) cartesianZ);
    }

    @Override
    public final String toString() {
        return new StringBuilder("ScanPoint [columnIndex=").append(columnIndex).append(", rowIndex=").append(rowIndex).append(", cartesianX=").append(cartesianX).append(", cartesianY=").append(cartesianY).append(", cartesianZ=").append(cartesianZ).append("]").toString();
    }
}
