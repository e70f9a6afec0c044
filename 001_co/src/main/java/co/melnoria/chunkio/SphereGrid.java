/*
 * Spherical grid description that maps a latitude/longitude in degrees to a 3D point by building a
 * unit vector from the angles and multiplying it by the stored matrix.
 */
package co.melnoria.chunkio;

public final class SphereGrid {
    private int level;
    public final int cols;
    public final int rows;
    private int depth;
    private double minLat;
    private double maxLat;
    private double latStep;
    private double centerLon;
    public final double[] matrix;

    public SphereGrid(int level, int cols, int rows, int depth, double minLat, double maxLat, double latStep, double centerLon, double[] matrix) {
        this.level = level;
        this.cols = cols;
        this.rows = rows;
        this.depth = depth;
        this.minLat = minLat;
        this.maxLat = maxLat;
        this.latStep = latStep;
        this.centerLon = centerLon;
        this.matrix = matrix;
    }

    public final double[] latLonToXyz(double lat, double lon) {
        double[] matrix = this.matrix;
        double latRad = Math.toRadians(lat);
        // centerLon is subtracted after the degree conversion, so it must already be in radians.
        double lonRad = Math.toRadians(lon) - centerLon;
        double phi = latRad;
        // The vector always has length 1; lat 90, lonRad 0 gives (1, 0, 0) and lat 0, lonRad 0
        // gives (0, 0, -1) before the matrix.
        return Matrix3.multiply(matrix, new double[]{Math.sin(phi) * Math.cos(lonRad), Math.sin(lonRad), -Math.cos(phi) * Math.cos(lonRad)});
    }
}
