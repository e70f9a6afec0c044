/*
 * Holds a fixed 64-bit integer together with its inclusive minimum and maximum, which are checked
 * once at construction. The getters fail once the owning file is closed. Equivalence compares only
 * the bounds, so homogeneous vectors may hold differing values.
 */
package org.zalvorio.tree;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * 64-bit integer value.
 */
public class IntegerNode extends Node {

    private final long value;
    private final long minimum;
    private final long maximum;

    /**
     * Create node with a given value. Throws if value is outside of minimum
     * or maximum range.
     */
    public IntegerNode(ImageFile destImageFile, long value, long minimum, long maximum) {
        super(destImageFile);
        // The bounds are inclusive: value 5 with minimum 0 and maximum 3 throws. The node has no
        // parent yet, so getPathName reports "/".
        if (value < minimum || value > maximum) {
            throw new E57Exception(ErrorCode.ERROR_VALUE_OUT_OF_BOUNDS,
                    "this->pathName=" + getPathName()
                            + " value=" + value
                            + " minimum=" + minimum
                            + " maximum=" + maximum);
        }
        this.value = value;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public final NodeType getNodeType() {
        return NodeType.TYPE_INTEGER;
    }

    public final long getValue() {
        checkFileOpen();
        return value;
    }

    public final long getMinimum() {
        checkFileOpen();
        return minimum;
    }

    public final long getMaximum() {
        checkFileOpen();
        return maximum;
    }

    @Override
    public final boolean isEquivalent(Node other1) {
        if (!(other1 instanceof IntegerNode)) {
            return false;
        }
        IntegerNode other = (IntegerNode) other1;
        // Two IntegerNode equal if same min/max, doesn't compare value
        return this.minimum == other.minimum && this.maximum == other.maximum;
    }
}
