package org.zalvorio.tree;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * Logically has a scale, offset, minimum and maximum, and returns a
 * floating point result as follows: (value*scale)+offset.
 */
public class ScaledIntegerNode extends Node {

    private final long rawValue;
    private final long minimum;
    private final long maximum;
    private final double scale;
    private final double offset;

    /**
     * Create node with a given raw value. Throws if value is outside of
     * minimum or maximum range.
     */
    public ScaledIntegerNode(ImageFile destImageFile, long value, long minimum,
                             long maximum, double scale, double offset) {
        super(destImageFile);
        // The bounds apply to the raw value, not the scaled one.
        if (value < minimum || value > maximum) {
            throw new E57Exception(ErrorCode.ERROR_VALUE_OUT_OF_BOUNDS,
                    "this->pathName=" + getPathName()
                            + " rawValue=" + value
                            + " minimum=" + minimum
                            + " maximum=" + maximum);
        }
        this.rawValue = value;
        this.minimum = minimum;
        this.maximum = maximum;
        this.scale = scale;
        this.offset = offset;
    }

    @Override
    public final NodeType getNodeType() {
        return NodeType.TYPE_SCALED_INTEGER;
    }

    /**
     * @return scaled value
     */
    public final double getScaledValue() {
        checkFileOpen();
        // Example: raw 100, scale 0.001, offset 2.0 gives 2.1. Raw values above 2^53 in magnitude
        // lose precision in the conversion to double.
        return ((double) rawValue) * scale + offset;
    }

    public final long getMinimum() {
        checkFileOpen();
        return minimum;
    }

    public final long getMaximum() {
        checkFileOpen();
        return maximum;
    }

    public final double getScale() {
        checkFileOpen();
        return scale;
    }

    public final double getOffset() {
        checkFileOpen();
        return offset;
    }

    @Override
    public final boolean isEquivalent(Node other1) {
        // The raw value is ignored. The doubles are compared with ==, so a NaN scale or offset is
        // never equivalent, not even to itself, while 0.0 and -0.0 compare equal.
        if (!(other1 instanceof ScaledIntegerNode)) {
            return false;
        }
        ScaledIntegerNode other = (ScaledIntegerNode) other1;
        // Two ScaledIntegerNode are equal if same min/max/scale/offset
        return this.minimum == other.minimum
                && this.maximum == other.maximum
                && this.scale == other.scale
                && this.offset == other.offset;
    }
}
