/*
 * Holds a decoded scan header that E57FileReader fills field by field through package access.
 * ScanReader reads the fields directly, while outside code sees only the translation, timestamp
 * and scale getters.
 */
package co.melnoria.e57.io;

import co.melnoria.e57.Precision;
import co.melnoria.e57.Scale;
import co.melnoria.e57.ScanType;

public final class ScanHeader {
    // USHORT	type = 0  cartesian | 1 sphericalRange
    protected short typeCode;
    /**
     * Derived from typeCode; decides both pointSize and whether ScanReader decodes cartesian
     * triples or single ranges.
     */
    protected ScanType scanType;

    // ULONG	columnCount
    protected int columnCount;
    // ULONG	rowCount
    protected int rowCount;

    protected float translationX;
    protected float translationY;
    protected float translationZ;
    /**
     * These four values are passed to Rotation in w, x, y, z order, and ScanReader rotates each
     * point before adding the translation.
     */
    protected float rotationW;
    protected float rotationX;
    protected float rotationY;
    protected float rotationZ;
    //UNUSED
    protected float poseExtraX;
    protected float poseExtraY;

    protected long timestamp;

    // USHORT	scale
    protected Scale scale;
    // USHORT	precision
    protected Precision precision;
    // ULONG	rowMinimum
    protected int rowMinimum;

    // bytes per stored point
    protected int pointSize;

    public final float getTranslationX() {
        return translationX;
    }

    public final float getTranslationY() {
        return translationY;
    }

    public final float getTranslationZ() {
        return translationZ;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final Scale getScale() {
        return scale;
    }

    protected ScanHeader() {
    }
}
