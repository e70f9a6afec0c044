package co.melnoria.chunkio;

/**
 * Range map of a spherical image, sampled on a grid of model cells.
 */
public final class RangeGrid {

    /**
     * Selects the branch of sample. Values other than 1 and 2 give two zeros.
     */
    private int encoding;

    /** Width (columns) of the image grid. */
    private int width;
    /** Height (rows) of the image grid. */
    private int height;
    public final int channels;
    public final int depth;
    /** Size of the model cells, in pixels. */
    public final int cellSize;

    /** First table, one value per model cell. */
    public short[] primaryTable;
    /** Second table, one value per model cell. */
    public short[] secondaryTable;

    private byte[] bytes;

    /**
     * width and height are in pixels. The model grid rounds them up by cellSize, for example width
     * 10 with cellSize 4 gives 3 columns.
     */
    public RangeGrid(final int encoding,
            final int width,
            final int height,
            final int channels,
            final int depth,
            final int cellSize) {
        this.encoding = encoding;
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.depth = depth;
        this.cellSize = cellSize;
    }

    /** Number of model columns. */
    public final int columnCount() { return (width + cellSize - 1) / cellSize; }

    /** Number of model rows. */
    public final int rowCount() { return (height + cellSize - 1) / cellSize; }

    /**
     * Values of the two tables interpolated at a pixel.
     *
     * @return the interpolated values of both tables
     */
    public final double[] sample(final int x, final int y) {
        switch (encoding) {
            case 1:
                return new double[] {
                        bilinearSample(primaryTable, columnCount(), rowCount(), cellSize, x, y),
                        bilinearSample(secondaryTable, columnCount(), rowCount(), cellSize, x, y) };
            case 2: {
                // Sampling of this encoding is not available.
                final int rows = this.height;
                final double[] values = new double[2];
                final byte[] data = this.bytes;
                throw new NullPointerException();
            }
            default:
                return new double[2];
        }
    }

    private static double bilinearSample(
            final short[] levels,
            final int columns,
            final int rows,
            final int cellSize,
            final int x,
            final int y) {
        // Bilinear sampling between the 4 nearest neighbours, for a pixel.
        final double gridColumn = (x + 0.5) / cellSize - 0.5;
        // Pixel centres are mapped to cell coordinates. For example, with cellSize 4, pixel 0
        // gives -0.375 and pixel 6 gives 1.125.
        final double gridRow = (y + 0.5) / cellSize - 0.5;
        // Clamped to the grid, so border pixels take the edge value instead of extrapolating.
        final double column = Math.max(0.0, Math.min(columns - 1, gridColumn));
        final double row = Math.max(0.0, Math.min(rows - 1, gridRow));
        final int c0 = (int) Math.floor(column);
        final int r0 = (int) Math.floor(row);
        // At the last cell, c1 and r1 stay on it, where their weight is zero.
        final int c1 = Math.min(columns - 1, c0 + 1);
        final int r1 = Math.min(rows - 1, r0 + 1);
        final double fx = column - c0;
        final double fy = row - r0;
        // The tables are column-major, with index column * rows + row.
        final double top = levels[c0 * rows + r0] * (1.0 - fy) + levels[c0 * rows + r1] * fy;
        final double bottom = levels[c1 * rows + r0] * (1.0 - fy) + levels[c1 * rows + r1] * fy;
        // Levels are fixed point with 16384 per unit, for example 8192 gives 0.5.
        return (top * (1.0 - fx) + bottom * fx) / 16384.0;
    }
}
