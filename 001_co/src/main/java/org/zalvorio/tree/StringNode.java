package org.zalvorio.tree;

/**
 * 8-bit character string value.
 */
public class StringNode extends Node {

    private final String value;

    /**
     * Create node with a given value.
     */
    public StringNode(ImageFile destImageFile, String value) {
        super(destImageFile);
        // Stored as given; no length or content check is made.
        this.value = value;
    }

    @Override
    public final NodeType getNodeType() {
        return NodeType.TYPE_STRING;
    }

    public final String getValue() {
        checkFileOpen();
        return value;
    }

    @Override
    public final boolean isEquivalent(Node other1) {
        // Values from two StringNode need not be equal, or have same length.
        // Hence don't compare values or min/max
        return other1 instanceof StringNode;
    }
}
