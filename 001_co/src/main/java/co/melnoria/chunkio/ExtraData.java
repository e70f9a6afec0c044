package co.melnoria.chunkio;

/** The surface fitting parameters of the SURF chunk, used by {@link VpzReader#surfaceNormal(double, double)}. */
final class ExtraData {
    /** The largest radius of the fitted surface. */
    final float maxRadius;
    /** The factor applied to the RMS deviation before it is compared with the tolerance. */
    final float factor;
    /** The measurement scale, which sets the starting radius with factor and tolerance. */
    final float scale;
    /** The least number of points of a fitted surface. */
    final int minPoints;
    /** The RMS deviation allowed per unit of radius for a plane. */
    final float tolerance;

    /** Create the parameters as stored in the chunk; the last float is not used. */
    ExtraData(float maxRadius, float factor, float scale, int minPoints, float tolerance, float unused) {
        this.maxRadius = maxRadius;
        this.factor = factor;
        this.scale = scale;
        this.minPoints = minPoints;
        this.tolerance = tolerance;
    }
}
