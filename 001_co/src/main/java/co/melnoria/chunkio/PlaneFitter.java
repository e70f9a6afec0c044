package co.melnoria.chunkio;

/**
 * Least-squares fitting of a plane on 3D points: the normal of the plane is the eigenvector
 * of the covariance matrix of the points associated with its smallest eigenvalue.
 */
final class PlaneFitter {

    /**
     * Running sums let points be added one at a time without being stored. The caller reads count,
     * normal, spread and planar after fitPlane.
     */
    private double sumX, sumY, sumZ, sumXX, sumXY, sumXZ, sumYY, sumYZ, sumZZ;
    int count;
    double[] normal;
    double spread;
    boolean planar;

    final void add(double x, final double y, final double z) {
        this.sumX += x; this.sumY += y; this.sumZ += z;
        this.sumXX += x * x; this.sumXY += x * y; this.sumXZ += x * z;
        this.sumYY += y * y; this.sumYZ += y * z; this.sumZZ += z * z;
        this.count++;
    }

    /** Centroid of the points. */
    final double[] centroid() {
        // With no point added, every component is NaN (0/0).
        return new double[] { this.sumX / this.count, this.sumY / this.count, this.sumZ / this.count };
    }

    /** Fits the plane on the points; false when there are fewer than 3 points. */
    final boolean fitPlane() {
        // Three points are the minimum for a plane. With exactly three, the smallest eigenvalue is
        // about zero.
        if (this.count < 3) return false;

        // Covariance matrix of the positions (relative to the centroid):
        // the accumulated sums give the variances directly, without storing the points.
        final double muX = this.sumX / this.count, muY = this.sumY / this.count, muZ = this.sumZ / this.count;
        // Computed as the mean of products minus the product of means. This loses precision when
        // the coordinates are far from zero, so PointMeasure shifts the points near the origin
        // first.
        final double[] a = new double[] {
            this.sumXX / this.count - muX * muX,
            this.sumXY / this.count - muX * muY,
            this.sumXZ / this.count - muX * muZ,
            this.sumXY / this.count - muX * muY,
            this.sumYY / this.count - muY * muY,
            this.sumYZ / this.count - muY * muZ,
            this.sumXZ / this.count - muX * muZ,
            this.sumYZ / this.count - muY * muZ,
            this.sumZZ / this.count - muZ * muZ
        };

        // Symmetric 3x3 matrix: the normal is the eigenvector of its smallest eigenvalue,
        // found by Jacobi diagonalization (at most 50 sweeps).
        final double[] eigenvalues = new double[3];
        final double[] eigenvectors = diagonalize(a, eigenvalues);
        int smallest = 0;
        for (int k = 1; k < 3; k++) if (eigenvalues[k] < eigenvalues[smallest]) smallest = k;
        // The eigenvectors are the columns of the row-major result, hence the stride of 3.
        this.normal = new double[] { eigenvectors[smallest], eigenvectors[smallest + 3], eigenvectors[smallest + 6] };
        // spread is the RMS distance of the points to the plane. max guards against a slightly
        // negative eigenvalue from rounding.
        this.spread = Math.sqrt(Math.max(0, eigenvalues[smallest]));
        // Set when the middle eigenvalue is negligible next to the largest one (nearly collinear points).
        double largest = Math.max(eigenvalues[0], Math.max(eigenvalues[1], eigenvalues[2]));
        // The sum minus the smallest and the largest leaves the middle eigenvalue. For example,
        // eigenvalues 4, 0.003 and 0 give 0.003 < 0.004, so planar is set.
        this.planar = (eigenvalues[0] + eigenvalues[1] + eigenvalues[2] - eigenvalues[smallest] - largest) < 1e-3 * largest;
        return true;
    }

    /** Eigendecomposition of a symmetric matrix 3x3 stored in the row-major order (Jacobi). */
    private static double[] diagonalize(final double[] input, final double[] eigenvalues) {
        // Works on a copy, so the caller's matrix is kept. b starts as the identity and
        // accumulates the rotations, and its columns end as the eigenvectors.
        final double[] a = input.clone();
        final double[] input2 = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        final double[] b = input2.clone();
        
        for (int sweep = 0; sweep < 50; sweep++) {
            // Only the upper off-diagonal entries are summed, because the rotations keep a
            // symmetric.
            final double off = a[1] * a[1] + a[2] * a[2] + a[5] * a[5];
            if (off < 1e-30) break;
            for (int p = 0; p < 2; p++)
                for (int q = p + 1; q < 3; q++) {
                    // A zero entry needs no rotation and would divide by zero below.
                    if (Math.abs(a[p * 3 + q]) < 1e-300) continue;
                    final double theta = (a[q * 3 + q] - a[p * 3 + p]) / (2 * a[p * 3 + q]);
                    // This is the smaller root of t² + 2θt - 1 = 0. It keeps the rotation at most
                    // π/4 and stays accurate for large θ.
                    double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
                    // signum(0) is 0, so equal diagonal entries need the 45° rotation set
                    // explicitly.
                    if (theta == 0) t = 1;
                    final double c = 1 / Math.sqrt(t * t + 1);
                    final double s = t * c;
                    // Columns and then rows of a are rotated, giving JᵀAJ, and b gathers the same
                    // column rotations.
                    for (int i = 0; i < 3; i++) {
                        final double ip = a[i * 3 + p], iq = a[i * 3 + q];
                        a[i * 3 + p] = c * ip - s * iq;
                        a[i * 3 + q] = s * ip + c * iq;
                    }
                    for (int i = 0; i < 3; i++) {
                        final double pi = a[p * 3 + i], qi = a[q * 3 + i];
                        a[p * 3 + i] = c * pi - s * qi;
                        a[q * 3 + i] = s * pi + c * qi;
                    }
                    for (int i = 0; i < 3; i++) {
                        final double ip = b[i * 3 + p], iq = b[i * 3 + q];
                        b[i * 3 + p] = c * ip - s * iq;
                        b[i * 3 + q] = s * ip + c * iq;
                    }
                }
        }
        // The diagonal holds the eigenvalues, unsorted, in the order of b's columns.
        eigenvalues[0] = a[0 * 3 + 0];
        eigenvalues[1] = a[1 * 3 + 1];
        eigenvalues[2] = a[2 * 3 + 2];
        return b;
    }
}
