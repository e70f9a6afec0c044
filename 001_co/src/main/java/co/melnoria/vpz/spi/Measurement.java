package co.melnoria.vpz.spi;

/** The data relative to a point referenced by sight, as obtained by {@link VpzScan#measure(double, double)}. */
public final class Measurement {
    
/* variables */
   
    /** The point coordinate kind. */
    public enum Kind { 
        /** The interpolated coordinates. */
        INTERPOLATED,
        /** The coordinates of the nearest grid node. */
        NEAREST_NODE,
        /** The coordinates of the nearest point of the local planar approximation. */
        PLANE,
        /** The coordinates of the nearest existing grid cell. */
        NEAREST_CELL,
        /** There is no point in the sight path. */
        NO_DATA;
    };
  
    /** The kind of point coordinates that appear in this instance. */ 
    public final Kind kind;
    
    /** The range to the intersection point. */
    public final double range;
    
    /** The unit vector defining the sight direction in the coordinates saved in the file. */
    public final double[] savedDirection;

    /** The coordinates of the intersection point in the coordinates saved in the file. */
    public final double[] savedPoint;

    /** The coordinates of the intersection point in the local "real" coordinate system. */
    public final double[] realPoint;

    /** Create a new measurement result.
     * @param kind The kind of the point coordinates
     * @param range The range to the intersection point.
     * @param savedDirection The unit vector defining the sight direction in the coordinates saved in the file.
     * @param savedPoint The coordinates of the intersection point in the coordinates saved in the file.
     * @param realPoint The coordinates of the intersection point in the local "real" coordinate system. */
    public Measurement(Kind kind, double range, double[] savedDirection, double[] savedPoint,
            double[] realPoint) {
        // The arrays are kept by reference, so changing them afterwards changes this result.
        // Nothing here normalizes savedDirection or checks that the arrays match kind.
        this.kind = kind;
        this.range = range;
        this.savedDirection = savedDirection;
        this.savedPoint = savedPoint;
        this.realPoint = realPoint;
    }

}
