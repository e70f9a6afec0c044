package co.melnoria.vpz.spi;

/** The unit normal to a surface around a point as obtained by {@link VpzScan#surface(double, double)}  */
public final class SurfaceNormal {
    /** The method's result kind */
    public enum Reason {
        /** The surface is almost a plane. */
        PLANE,
        /** The surface is not a plane. */
        NOT_PLANAR,
        /** The surface has too few points. */
        FEW_POINTS,
        /** There is no data at the reference point. */
        NO_DATA, 
        /** The required surface parameters are missing */
        NO_SURFACE_PARAMETERS;  
    };

/* variables */
    
    /** The method's result kind */
    public final Reason reason;
    
    /** The reference surface point */
    public final Measurement measurement;
    
    /** The surface radius used. */
    public final double radius;
    
    /** The number of points used. */
    public final int points;
    
    /** The RMS deviation from the approximate surface. */
    public final double rms;
    
    /** The unit surface normal in the file coordinates. */
    public final double[] savedNormal;
    
    /** The unit normal to the surface in the user coordinate system. */
    public final double[] normal;
    
    /** The unit normal to the surface in the view coordinates. */
    public final double[] viewNormal;

    /** Create a new instance.
     * @param reason {@link #reason}
     * @param measurement {@link #measurement}
     * @param radius {@link #radius}
     * @param points {@link #points}
     * @param rms {@link #rms}
     * @param savedNormal {@link #savedNormal}
     * @param normal {@link #normal}
     * @param viewNormal {@link #viewNormal} */
    public SurfaceNormal(Reason reason, Measurement measurement, double radius, int points, double rms, 
            double[] savedNormal, double[] normal, double[] viewNormal) {
        // The arrays are stored by reference, not copied. Nothing checks that they or the
        // measurement are set for a given reason.
        this.reason = reason;
        this.measurement = measurement;
        this.radius = radius;
        this.points = points;
        this.rms = rms;
        this.savedNormal = savedNormal;
        this.normal = normal;
        this.viewNormal = viewNormal;
    }
    
    /** Whether the surface was approximated by a plane. */
    public final boolean tilted() {
        // Only the PLANE reason yields true; every other reason, NOT_PLANAR included, yields
        // false.
        return reason == Reason.PLANE;
    }
}
