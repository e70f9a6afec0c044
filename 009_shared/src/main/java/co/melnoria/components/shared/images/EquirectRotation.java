/*
 * Rotates an equirectangular panorama into a new TYPE_INT_RGB image of the same size. rotate
 * builds one Mapping, which precomputes azimuth trig per column and is never written after
 * construction, then processes rows in parallel. For each row, Mapping.row fills arrays of source
 * coordinates: it calls exact at block edges and midpoints and either interpolates or maps each
 * column exactly. Each coordinate pair is then sampled with EquirectToCubemapBicubic.bicubicWrap.
 */
package co.melnoria.components.shared.images;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.stream.IntStream;

/**
 * Rotates an equirectangular panorama by a 3x3 target-to-source rotation matrix.
 * Every target pixel is mapped onto the sphere, rotated, projected back into the
 * source and sampled bicubically (wrapping horizontally, clamping vertically).
 * Within each row, blocks of {@link #STEP} columns are interpolated linearly when
 * the exact mapping at the block's midpoint lies within {@link #TOLERANCE} pixels
 * of the linear estimate; otherwise every column is mapped exactly.
 */
public final class EquirectRotation {

    /**
     * Only static members are used, so the private constructor keeps the class from being
     * instantiated.
     */
    private EquirectRotation() {}

    /**
     * Block width for the row mapping. For example, a row of width 40 splits into blocks [0,16),
     * [16,32) and [32,40), and the last block is shorter.
     */
    static final int    STEP      = 16;    // sub-block size (px)
    /**
     * Measured in source pixels, and checked separately for the x and y estimates at a block's
     * midpoint.
     */
    static final double TOLERANCE = 0.01;  // fold on ≤1e-2 px

    /**
     * Holds only final fields, so one instance is shared by all parallel rows. Callers pass their
     * own arrays to row and exact.
     */
    static final class Mapping {
        private final int    width, height;
        private final double[] rotation;
        private final double pixelPosition;
        private final boolean  centerOnX;
        /**
         * Both arrays have width+1 entries so that exact can be called with column == width, the
         * right edge of the last block.
         */
        private final double[] cosAzimuth, sinAzimuth;  // per dest column

        Mapping(int width, int height, double[] targetToSource,
                double pixelPosition, boolean centerOnX) {
            this.width         = width;
            this.height        = height;
            // The matrix is cloned so that later changes to the caller's array do not affect the
            // mapping.
            this.rotation      = targetToSource.clone();
            this.pixelPosition = pixelPosition;
            this.centerOnX     = centerOnX;
            this.cosAzimuth    = new double[width + 1];
            this.sinAzimuth    = new double[width + 1];
            for (int column = 0; column <= width; column++) {
                // Azimuth is measured from the image centre, with pixelPosition choosing the point
                // inside the pixel. With width 8 and pixelPosition 0.5, column 0 gives +7π/8, and
                // the value decreases to the right.
                double azimuth = (width / 2.0 - (column + pixelPosition))
                        * 2.0 * Math.PI / width;
                cosAzimuth[column] = Math.cos(azimuth);
                sinAzimuth[column] = Math.sin(azimuth);
            }
        }

        /** Fills {@code x[0..width-1]}, {@code y[0..width-1]} for this row. */
        void row(int row, double[] x, double[] y) {
            // The top rows get positive elevation. With height 4 and pixelPosition 0.5, row 0
            // gives 3π/8.
            double elevation = (height / 2.0 - (row + pixelPosition))
                    * Math.PI / height;
            double cosElevation = Math.cos(elevation), sinElevation = Math.sin(elevation);
            // Scratch arrays are allocated per call, so concurrent rows never share them.
            double[] start = new double[2], end = new double[2], mid = new double[2];
            // start holds the exact mapping of the current block's left edge. It is carried
            // forward at the end of each block, so each boundary is computed once.
            exact(0, cosElevation, sinElevation, start);
            for (int first = 0; first < width; first += STEP) {
                int last = Math.min(first + STEP, width);
                exact(last, cosElevation, sinElevation, end);
                // The end x is unwrapped against start so that a block crossing the horizontal
                // seam interpolates across it. For example, with width 1000, start 995 and end 5
                // give endX 1005.
                double endX = unwrap(end[0], start[0]);
                // half is 0 only for a one-column block; linear then stays false and that column
                // is mapped exactly.
                int half = (last - first) / 2; boolean linear = false;
                if (half > 0) {
                    exact(first + half, cosElevation, sinElevation, mid);
                    // For a full block, half is 8 and f is 0.5.
                    double f  = (double) half / (last - first);
                    double ex = unwrap(mid[0], start[0]);
                    // Interpolation is accepted only if both x and y at the midpoint are within
                    // TOLERANCE. Other columns in the block are not checked.
                    linear = Math.abs(ex - (start[0] + f * (endX - start[0]))) <= TOLERANCE
                          && Math.abs(mid[1] - (start[1] + f * (end[1] - start[1]))) <= TOLERANCE;
                }
                for (int column = first; column < last; column++) {
                    if (linear) {
                        double f = (double) (column - first) / (last - first);
                        // Interpolated x can fall outside [0, width) after unwrapping; bicubicWrap
                        // wraps it back.
                        x[column] = start[0] + f * (endX - start[0]);
                        y[column] = start[1] + f * (end[1] - start[1]);
                    } else {
                        // mid is reused as scratch for each exactly mapped column.
                        exact(column, cosElevation, sinElevation, mid);
                        x[column] = mid[0]; y[column] = mid[1];
                    }
                }
                // start takes the raw end value, not endX, so the next block unwraps against an
                // un-shifted reference.
                start[0] = end[0]; start[1] = end[1];
            }
        }

        /**
         * Maps a target column at the given elevation to raw (not unwrapped)
         * source pixel coordinates: spherical position, rotation, inverse
         * spherical projection. O(1) given the precomputed azimuth trig.
         */
        void exact(int column, double cosElevation, double sinElevation, double[] position) {
            double cosA = cosAzimuth[column], sinA = sinAzimuth[column];
            // centerOnX picks where azimuth zero points: along the x axis when true, along the y
            // axis otherwise.
            double ex = centerOnX ? cosElevation * cosA : -cosElevation * sinA;
            double ey = centerOnX ? cosElevation * sinA :  cosElevation * cosA;
            double ez = sinElevation;

            // dest = M·e, with M stored row-major.
            double[] m = rotation;                      // 3x3, row-major
            double dx = m[0]*ex + m[1]*ey + m[2]*ez;
            double dy = m[3]*ex + m[4]*ey + m[5]*ez;
            double dz = m[6]*ex + m[7]*ey + m[8]*ez;

            // Each branch inverts the matching parametrisation above. For centerOnX false, e =
            // (−c·sinA, c·cosA), so atan2(−dx, dy) returns A.
            double azimuth   = centerOnX
                               ? Math.atan2(dy, dx)
                               : Math.atan2(-dx, dy);
            // Rounding after rotation can push dz slightly past ±1, where asin returns NaN;
            // clamping prevents that.
            double elevation = Math.asin(Math.max(-1, Math.min(1, dz)));

            // Inverts the formulas in the constructor and in row. Since atan2 lies in [−π, π], x
            // lies in [−pixelPosition, width − pixelPosition].
            position[0] = width  / 2.0 - azimuth   * width  / (2.0 * Math.PI) - pixelPosition;
            position[1] = height / 2.0 - elevation * height / Math.PI         - pixelPosition;
        }

        /**
         * Shifts by whole widths until the value is within half a width of the reference. Values
         * already close are returned unchanged.
         */
        private double unwrap(double value, double reference) {
            double u = value;
            while (u - reference >  width / 2.0) u -= width;
            while (u - reference < -width / 2.0) u += width;
            return u;
        }
    }

    /**
     * Pixels are read through getDirectBuffer, which first converts types other than
     * INT_RGB/INT_ARGB. Any alpha is dropped, because the sampler uses only the low 24 bits.
     */
    public static BufferedImage rotate(BufferedImage source, double[] targetToSource,
                                       double pixelPosition, boolean centerOnX) {
        final int width = source.getWidth(), height = source.getHeight();
        final int[] pixels = EquirectToCubemapBicubic.getDirectBuffer(source);
        BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final int[] output = ((DataBufferInt) target.getRaster().getDataBuffer()).getData();
        final Mapping mapping = new Mapping(width, height, targetToSource, pixelPosition, centerOnX);
        // Each row writes only its own slice of output, starting at row*width.
        IntStream.range(0, height).parallel().forEach(row -> {
            double[] x = new double[width], y = new double[width];
            mapping.row(row, x, y);
            int offset = row * width;
            for (int column = 0; column < width; column++)
                output[offset + column] = EquirectToCubemapBicubic
                        .bicubicWrap(pixels, width, height, x[column], y[column]);
        });
        return target;
    }
}
