/*
 * Lists the eight kinds of tree node, each paired with a fixed integer code from 1 to 8 that
 * getCode returns.
 */
package org.zalvorio.tree;

/**
 * Types of nodes in the E57 tree.
 */
public enum NodeType {
    TYPE_STRUCTURE(1),
    TYPE_VECTOR(2),
    TYPE_COMPRESSED_VECTOR(3),
    TYPE_INTEGER(4),
    TYPE_SCALED_INTEGER(5),
    TYPE_FLOAT(6),
    TYPE_STRING(7),
    TYPE_BLOB(8);

    private final int code;

    NodeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
