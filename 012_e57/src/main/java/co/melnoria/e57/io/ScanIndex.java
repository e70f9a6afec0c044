/*
 * Column and row of a point in a scan grid, with checks that report an index outside zero to count
 * minus one.
 */
package co.melnoria.e57.io;

/***
 * Grid position of a point: column and row indexes.
 */
public class ScanIndex {
    protected int columnIndex;
    protected int rowIndex;

    protected ScanIndex(int columnIndex, int rowIndex) {
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
    }

    public final static ScanIndex of(int columnIndex, int rowIndex) {
        return new ScanIndex(columnIndex, rowIndex);
    }

    public final boolean columnOutOfBounds(int columnCount) {
        // Example: with 10 columns, indexes -1 and 10 are out, 0 to 9 in.
        return columnIndex < 0 || columnIndex >= columnCount;
    }

    public final boolean rowOutOfBounds(int rowCount) {
        return rowIndex < 0 || rowIndex >= rowCount;
    }
}
