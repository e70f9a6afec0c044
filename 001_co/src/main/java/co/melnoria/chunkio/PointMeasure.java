package co.melnoria.chunkio;

import co.melnoria.vpz.spi.Measurement;

import java.io.IOException;

/**
 * Distance along a direction, measured on the range map of a spherical image.
 * <p>
 * A plane is fitted on the samples of the 3x3 neighbourhood of the pixel and intersected with
 * the direction; when no usable plane is found, the range of the sample whose direction is the
 * closest is used.
 */
final class PointMeasure {

    /**
     * One instance is shared by every failed lookup. Its distance 0 carries no meaning.
     */
    private static final RangeMeasurement NO_MEASUREMENT = new RangeMeasurement(Measurement.Kind.NO_DATA, 0.0);

    /**
     * Distance measured along a direction from the centre of the image.
     *
     * @param image spherical image
     * @param grid range map of the image
     * @param discontinuity samples farther than this ratio times the nearest range are left out of the fit
     * @param rayOfCentre direction to measure, in the world frame
     * @return the distance and its type of measurement
     */
    static RangeMeasurement measure(final SphericalImage image, final RangeSource grid,
                               final double discontinuity, final double[] rayOfCentre) throws IOException {
        final double[] pixel = image.toGridCoords(rayOfCentre);
        // NaN means the direction lies beyond the elevation ends or in the azimuth gap by more
        // than half a step.
        if (Double.isNaN(pixel[0]) || Double.isNaN(pixel[1])) return NO_MEASUREMENT;
        final int elevation = (int) Math.round(pixel[1]);
        // Rounds to the nearest sample. floorMod maps an index equal to azimuthCount back to 0,
        // for example 1023.6 with 1024 columns.
        final int azimuth = (int) Math.floorMod(Math.round(pixel[0]), image.azimuthCount);

        // Directions (world frame) and ranges of the valid samples of the 3x3 neighbourhood.
        final double[][] directions = new double[9][];
        final double[] ranges = new double[9];
        int count = 0;
        double minimum = Double.POSITIVE_INFINITY;
        for (int dElevation = -1; dElevation <= 1; dElevation++) {
            final int band = elevation + dElevation;
            // Rows do not wrap, so neighbours past the first or last row are skipped.
            if (band < 0 || band >= image.elevationCount) continue;
            for (int dAzimuth = -1; dAzimuth <= 1; dAzimuth++) {
                // Columns wrap, so column -1 is the last column.
                final int band2 = Math.floorMod(azimuth + dAzimuth, image.azimuthCount);
                final double range = grid.range(band, band2);
                // Ranges of 0 or less mark empty samples.
                if (range <= 0.0) continue;
                // Rotated into the world frame, the same frame as rayOfCentre.
                final double[] direction = Matrix3.multiply(image.rotation, Directions.toUnitVector(
                                        image.azimuthScale * image.azimuths[band2],
                                        image.elevationScale * image.elevations[band]));
                directions[count] = direction;
                ranges[count++] = range;
                minimum = Math.min(minimum, range);
            }
        }
        if (count == 0) return NO_MEASUREMENT;

        // Plane fit on the samples close to the nearest range; positions are taken
        // relative to the first sample kept.
        final PlaneFitter fitter = new PlaneFitter();
        double[] origin = null;
        double alignment = -2.0;
        double nearest = minimum;
        for (int i = 0; i < count; i++) {
            // Samples beyond discontinuity times the nearest range are left out. For example,
            // ratio 1.5 with a nearest range of 4 drops samples beyond 6. The nearest sample is
            // kept whenever the ratio is at least 1.
            if (ranges[i] > discontinuity * minimum) continue;
            final double[] point = new double[] {
                ranges[i] * directions[i][0],
                ranges[i] * directions[i][1],
                ranges[i] * directions[i][2] };
            // Shifting by the first kept sample keeps the coordinates small, so the covariance
            // sums lose less precision.
            if (origin == null) origin = point;
            fitter.add(point[0] - origin[0], point[1] - origin[1], point[2] - origin[2]);
            final double cosine = dot(directions[i], rayOfCentre);
            // The fallback range follows the kept sample best aligned with the ray. The start
            // value -2 is below any cosine.
            if (cosine > alignment) { alignment = cosine; nearest = ranges[i]; }
        }
        // Nearly collinear points are rejected here, because their normal is not determined.
        if (fitter.count >= 3 && fitter.fitPlane() && !fitter.planar) {
            final double[] centroid = fitter.centroid();
            final double[] centre = new double[] {
                origin[0] + centroid[0], origin[1] + centroid[1], origin[2] + centroid[2] };
            final double facing = dot(fitter.normal, rayOfCentre);
            // A ray almost parallel to the plane (|cos| ≤ 0.1, about 84° from the normal) gives an
            // unstable intersection.
            if (Math.abs(facing) > 0.1) {
                // The ray from the centre meets the plane at t where t·(n·ray) = n·centre. The
                // sign of the normal cancels out.
                final double distance = dot(fitter.normal, centre) / facing;
                // Intersections outside half to twice the nearest range fall back to the nearest
                // sample.
                if (distance > minimum * 0.5 && distance < minimum * 2.0)
                    return new RangeMeasurement(Measurement.Kind.PLANE, distance);
            }
        }

        // No usable plane: range of the sample whose direction is the closest to the ray.
        return new RangeMeasurement(Measurement.Kind.NEAREST_CELL, nearest);
    }

    
    private static double dot(final double[] a, final double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }
    
}
