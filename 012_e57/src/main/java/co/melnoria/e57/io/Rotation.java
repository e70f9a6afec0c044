package co.melnoria.e57.io;

/***
 * Rotation quaternion (w, x, y, z).
 */
final class Rotation {
    final float w;
    final float x;
    final float y;
    final float z;

    Rotation(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /***
     * Rotates the vector (x, y, z): the result is q * (0, x, y, z) * conjugate(q), whose x, y, z
     * are the rotated vector.
     */
    final Rotation apply(float x, float y, float z) {
        return multiply(new Rotation(0f, x, y, z)).multiply(new Rotation(w, -this.x, -this.y, -this.z));
    }

    private Rotation multiply(Rotation q) {
        return new Rotation(w * q.w - x * q.x - y * q.y - z * q.z,
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w);
    }
}
