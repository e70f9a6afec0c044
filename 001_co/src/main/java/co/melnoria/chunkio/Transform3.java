/*
 * Maps a 3D point into another frame by multiplying it by the rotation matrix and then adding
 * offset.
 */
package co.melnoria.chunkio;

public final class Transform3 {
    public final double[] offset;
    public final double[] size;
    public final double[] rotation;

    Transform3(double[] offset, double[] size, double[] rotation) {
        this.offset = offset;
        this.size = size;
        this.rotation = rotation;
    }

    public final double[] transformPoint(double[] point) {
        double[] rotated = Matrix3.multiply(rotation, point);
        // Translation follows rotation: with an identity rotation and offset (1,2,3), (0,0,0)
        // becomes (1,2,3).
        return new double[]{rotated[0] + offset[0], rotated[1] + offset[1], rotated[2] + offset[2]};
    }
}
