package org.zalvorio.tree;

/**
 * IEEE floating point value, of single or double precision.
 */
public class FloatNode extends Node {

    private final double value;
    private final boolean doublePrecision;
    private final double minimum;
    private final double maximum;

    /**
     * Create node with a given value.
     */
    public FloatNode(ImageFile destImageFile, double value, boolean doublePrecision,
                     double minimum, double maximum) {
        super(destImageFile);
        this.value = value;
        this.doublePrecision = doublePrecision;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    @Override
    public final NodeType getNodeType() {
        return NodeType.TYPE_FLOAT;
    }

    public final double getValue() {
        checkFileOpen();
        return value;
    }

    @Override
    public final boolean isEquivalent(Node other1) {
        if (!(other1 instanceof FloatNode)) {
            return false;
        }
        FloatNode other = (FloatNode) other1;
        // Two FloatNode equal if same precision/min/max, doesn't compare value
        return this.doublePrecision == other.doublePrecision
                && this.minimum == other.minimum
                && this.maximum == other.maximum;
    }
}
