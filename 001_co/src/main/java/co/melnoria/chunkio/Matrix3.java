package co.melnoria.chunkio;

/** Small matrices 3x3 and vectors 3 of the real numbers. */
public final class Matrix3 {

    /** Product of a row-major 3x3 matrix (flat array of 9) by a vector 3. */
    public static double[] multiply(final double[] m, final double[] v) {
        return new double[] {
            m[0] * v[0] + m[1] * v[1] + m[2] * v[2],
            m[3] * v[0] + m[4] * v[1] + m[5] * v[2],
            m[6] * v[0] + m[7] * v[1] + m[8] * v[2] };
    }
    
    /** Product of the transpose of a row-major 3x3 matrix by a vector 3. */
    public static double[] multiplyTransposed(final double[] m, final double[] v) {
        // When m is a rotation, this multiplies by its inverse.
        return new double[] {
            m[0] * v[0] + m[3] * v[1] + m[6] * v[2],
            m[1] * v[0] + m[4] * v[1] + m[7] * v[2],
            m[2] * v[0] + m[5] * v[1] + m[8] * v[2] };
    }

    /** True when the row-major 3x3 matrix is orthonormal and has a determinant of +1. */
    public static boolean isRotation(final double[] m, double epsilon) {
        // t is the transpose of m. t·m equals the identity exactly when the columns of m are
        // orthonormal.
        final double[] t = { m[0], m[3], m[6], m[1], m[4], m[7], m[2], m[5], m[8] };
        final double[] r = new double[9];
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                r[row * 3 + col] = t[row * 3] * m[col] + t[row * 3 + 1] * m[col + 3] + t[row * 3 + 2] * m[col + 6];
        final double[] identity = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
        // Each entry of t·m is tested on its own against epsilon.
        for (int k = 0; k < 9; k++) if (Math.abs(r[k] - identity[k]) > epsilon) return false;
        final double determinant = m[0] * (m[4] * m[8] - m[5] * m[7])
                        - m[1] * (m[3] * m[8] - m[5] * m[6])
                        + m[2] * (m[3] * m[7] - m[4] * m[6]);
        // An orthonormal matrix has determinant ±1, and -1 would be a reflection.
        return Math.abs(determinant - 1) <= epsilon; // not a reflection
    }
}
