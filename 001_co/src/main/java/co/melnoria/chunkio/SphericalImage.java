package co.melnoria.chunkio;

/**
 * Angular grid of a spherical image, oriented in the world frame by a rotation.
 */
public final class SphericalImage {

    /** Number of elevations of the image (the rows of its grid). */
    public final int elevationCount;
    /** Number of azimuths of the image (the columns of its grid). */
    public final int azimuthCount;

    /**
     * Both arrays must be ascending, because searchIndex and the range checks treat the first and
     * last values as the ends.
     */
    public double[] azimuths;
    public double[] elevations;
    /** Scale factor of the azimuth. */
    public double azimuthScale = 1;
    /** Scale factor of the elevation. */
    public double elevationScale = 1;
    /**
     * When true, the gap between the last and first azimuth is interpolated instead of being
     * rejected.
     */
    public boolean wrapsAround;

    public double[] rotation;

    /**
     * Starts from the identity rotation, which the public constructor then replaces.
     */
    private SphericalImage(final int elevationCount, final int azimuthCount) {
        this.elevationCount = elevationCount;
        this.azimuthCount = azimuthCount;
        this.rotation = new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
    }

    public SphericalImage(final int elevationCount,
            final int azimuthCount,
            final double[] azimuths,
            final double[] elevations,
            final double azimuthScale,
            final double elevationScale,
            final boolean wrapsAround,
            final double[] rotation) {
        this(elevationCount, azimuthCount);
        this.azimuths = azimuths;
        this.elevations = elevations;
        this.azimuthScale = azimuthScale;
        this.elevationScale = elevationScale;
        this.wrapsAround = wrapsAround;
        this.rotation = rotation;
    }

    /** Azimuth and elevation angles of a direction given in the world frame. */
    private double[] directionAngles(final double[] direction) {
        // The transpose of the rotation takes a world direction into the image frame.
        final double[] local = Matrix3.multiplyTransposed(this.rotation, direction);
        return new double[] {
            Math.atan2(local[1], local[0]),
            Math.asin(Math.max(-1.0, Math.min(1.0, local[2]))) };
    }
    
    /**
     * Fractional grid coordinates of a direction.
     *
     * @return column index, row index (NaN when outside the grid) and 1 when the direction
     *         falls outside the angular range of the image, else 0
     */
    public final double[] toGridCoords(final double[] direction) {
        final double[] angles = this.directionAngles(direction);
        final double azimuth = this.azimuthScale * angles[0];
        final double elevation = this.elevationScale * angles[1];
        // outside is computed apart from the indices, and its azimuth test applies only to open
        // grids.
        boolean outside = elevation < this.elevations[0] || elevation > this.elevations[this.elevationCount-1]
            || !this.wrapsAround && ((this.azimuths[0] + wrapAngle(azimuth - this.azimuths[0], 2 * Math.PI)) > this.azimuths[this.azimuthCount-1]);
        return new double[] { wrapAzimuthIndex(azimuth), elevationIndex(elevation), outside ? 1 : 0 };
    }

    private double wrapAzimuthIndex(final double azimuth) {
        // Brings the azimuth into [azimuths[0], azimuths[0] + 2π) so it can be compared with the
        // ends.
        final double azimuth2 = this.azimuths[0] + wrapAngle(azimuth - this.azimuths[0], 2 * Math.PI);
        if (azimuth2 <= this.azimuths[this.azimuthCount-1]) return searchIndex(this.azimuths, azimuth2);
        if (!this.wrapsAround) {
            // Open grid: the angle falls in the gap between its two ends; snap to the nearer end within half a step.
            final double gap = azimuth2 - this.azimuths[this.azimuthCount-1];
            final double gap2 = this.azimuths[0] + 2 * Math.PI - azimuth2;
            // This is half the mean step, for example 11 azimuths from 0 to 1 rad give 0.05.
            final double step = this.azimuthCount > 1 ? ((this.azimuths[this.azimuthCount-1] - this.azimuths[0]) / (this.azimuthCount - 1) / 2) : 0;
            if (Math.min(gap, gap2) > step) return Double.NaN;
            return gap < gap2 ? this.azimuthCount-1 : 0;
        }
        // In a wrapping grid the gap is one extra interval, so the result lies in [azimuthCount-1,
        // azimuthCount). The caller's floorMod maps azimuthCount back to 0.
        final double period = this.azimuths[0] + 2 * Math.PI - this.azimuths[this.azimuthCount-1];
        return this.azimuthCount-1 + (azimuth2 - this.azimuths[this.azimuthCount-1]) / period;
    }

    private double elevationIndex(final double elevation) {
        // This is half the mean step. Directions within it past an end snap to that end's row, and
        // farther ones give NaN.
        final double step = this.elevationCount > 1 ? (this.elevations[this.elevationCount-1] - this.elevations[0]) / (this.elevationCount-1) / 2 : 0;
        if (elevation <= this.elevations[0])
            return this.elevations[0] - elevation>step ? Double.NaN : 0;
        if (elevation >= this.elevations[this.elevationCount-1])
            return elevation - this.elevations[this.elevationCount-1] > step ? Double.NaN : this.elevationCount-1;
        return searchIndex(this.elevations, elevation);
    }

    /** Angle brought into [0, 2π). */
    private static double wrapAngle(final double angle, final double period) {
        // % keeps the sign of the dividend, so negative results are shifted up. For example, -π/2
        // becomes 3π/2.
        final double wrapped = angle % (2 * Math.PI);
        if (wrapped < 0.0) return wrapped + 2 * Math.PI;
        return wrapped;
    }

    /** Fractional index of a value in a sorted array, by binary search and linear interpolation. */
    private static double searchIndex(final double[] values, final double value) {
        int low = 0;
        int high = values.length - 1;
        // Narrows to adjacent indices with values[low] <= value when the value lies within the
        // array.
        while (high - low > 1) {
            final int middle = (low + high) >>> 1;
            if (values[middle] <= value) {
                low = middle;
                continue;
            }
            high = middle;
        }
        final double span = values[high] - values[low];
        // Equal neighbours or a one-element array give zero span, so the lower index is returned
        // without dividing.
        if (span <= 0.0) return low;
        // For example, values 0, 1, 3 and value 2 give 1.5.
        return low + (value - values[low]) / span;
    }
    
}
