package org.zalvorio.tree;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * Heterogeneous or homogeneous VectorNode.
 */
public class VectorNode extends StructureNode {

    /**
     * Fixed at construction; append enforces homogeneity only when this is false.
     */
    private final boolean allowHeterogeneousChildren;

    public VectorNode(ImageFile destImageFile, boolean allowHeterogeneousChildren) {
        super(destImageFile);
        this.allowHeterogeneousChildren = allowHeterogeneousChildren;
    }

    @Override
    public final NodeType getNodeType() {
        return NodeType.TYPE_VECTOR;
    }

    /**
     * @return true if dissimilar child sub-trees may be appended
     */
    public final boolean allowsHeterogeneousChildren() {
        checkFileOpen();
        return allowHeterogeneousChildren;
    }

    /**
     * Append a node to this vector.
     *
     * @throws E57Exception if allow_HeterogeneousChildren false and the
     *                      new child (if not the first) must have same
     *                      sub-tree structure as the previous children
     */
    public final void append(Node n) {
        checkFileOpen();
        // Verify that n has same structure as others, if !allowHeterogeneousChildren
        if (!allowHeterogeneousChildren) {
            // Check that n is similar to each other children
            for (int i = 0; i < getChildCount(); i++) {
                if (!getChild(i).isEquivalent(n)) {
                    throw new E57Exception(ErrorCode.ERROR_HOMOGENEOUS_VIOLATION,
                            "this->pathName=" + getPathName());
                }
            }
        }

        // Read before attaching, so each child's name is its index: the third append names the
        // child "2".
        int childCount = getChildCount();

        // Verify n->destImageFile == dest_image_file
        if (getFile() != n.getFile()) {
            throw new E57Exception(ErrorCode.ERROR_DIFFERENT_DEST_IMAGE_FILE,
                    "this->destImageFile" + getFile().getFileName()
                            + " ni->destImageFile" + n.getFile().getFileName());
        }

        // Verify child is not added if in repeated
        if (isInsideRepeated()) {
            throw new E57Exception(ErrorCode.ERROR_HOMOGENEOUS_VIOLATION,
                    "this->pathName=" + getPathName());
        }

        // Set parent to this (which also verifies n has no parent yet)
        n.attach(this, String.valueOf(childCount));
        // Append n to the child list
        appendChild(n);
    }

    @Override
    public final boolean isEquivalent(Node other1) {
        if (!(other1 instanceof VectorNode)) {
            return false;
        }
        VectorNode other = (VectorNode) other1;
        // Same allowHeterogeneousChildren
        if (this.allowHeterogeneousChildren != other.allowHeterogeneousChildren) {
            return false;
        }
        // Same number of children
        if (this.getChildCount() != other.getChildCount()) {
            return false;
        }
        // Each child equivalent, in same order
        for (int i = 0; i < this.getChildCount(); i++) {
            if (!this.getChild(i).isEquivalent(other.getChild(i))) {
                return false;
            }
        }
        return true;
    }
}
