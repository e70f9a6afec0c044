package co.melnoria.e57.io;

/***
 * Grid position of a point together with its direction: yaw and pitch in degrees.
 */
public final class SphericalIndex extends ScanIndex {
    protected final float yaw;
    protected final float pitch;

    private SphericalIndex(int columnIndex, int rowIndex, float yaw, float pitch) {
        super(columnIndex, rowIndex);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public final static SphericalIndex of(int columnIndex, int rowIndex, float yaw, float pitch) {
        return new SphericalIndex(columnIndex, rowIndex, yaw, pitch);
    }
}
