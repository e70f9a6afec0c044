package org.zalvorio.tree;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * A node in the E57 node tree. All nodes have an optional parent and an exclusive owner.
 * Nodes always have a name (maybe the null string). A Node may only exist in the context
 * of a containing ImageFile object. The tree is strictly a tree, a node can only be
 * given a parent once.
 */
public abstract class Node {
    /**
     * Fixed for the node's lifetime. Parent is set once, by attach.
     */
    private final ImageFile file;
    private Node parent;
    private String name;
    private boolean frozen;

    /**
     * ImageFile must be non-null and open.
     *
     * @param file containing image file
     */
    protected Node(ImageFile file) {
        // Stays "" until attach gives the node a name.
        this.name = "";
        this.file = file;
        // Throws if the file is closed; a null file gives NullPointerException.
        checkFileOpen();
    }

    /**
     * @return type of this Node
     */
    public abstract NodeType getNodeType();

    /**
     * Cast this Node to a node of the given type.
     *
     * @throws E57Exception if this Node is not its subtype
     */
    @SuppressWarnings("unchecked")
    public final <T extends Node> T asType(Class<T> type) {
        // Node.class is always allowed. Otherwise the class must match the node type exactly, so a
        // VectorNode cannot be cast to StructureNode even though it extends it.
        if (type != Node.class) {
            Class<?> expected1 = expectedClassFor(getNodeType());
            if (type != expected1) {
                throw new E57Exception(ErrorCode.ERROR_BAD_NODE_DOWNCAST,
                        "nodeType=" + getNodeType() + " requested=" + type.getSimpleName());
            }
        }
        return type.cast(this);
    }

    private static Class<?> expectedClassFor(NodeType t) {
        switch (t) {
            case TYPE_STRUCTURE: return StructureNode.class;
            case TYPE_VECTOR: return VectorNode.class;
            case TYPE_COMPRESSED_VECTOR: return CompressedVectorNode.class;
            case TYPE_INTEGER: return IntegerNode.class;
            case TYPE_SCALED_INTEGER: return ScaledIntegerNode.class;
            case TYPE_FLOAT: return FloatNode.class;
            case TYPE_STRING: return StringNode.class;
            // Every type not listed above, TYPE_BLOB included, maps to BlobNode.
            default: return BlobNode.class;
        }
    }

    /**
     * @return true if this is root node
     */
    public final boolean isRoot() {
        checkFileOpen();
        return parent == null;
    }

    /**
     * @return full pathname of this node as a slash separated path,
     * for example /data3D/points
     */
    public final String getPathName() {
        checkFileOpen();
        // A child of the root gets "/name" rather than "//name". Example: root, then data3D, then
        // 0 gives "/data3D/0". Recursion depth equals node depth.
        if (isRoot()) {
            return "/";
        }
        if (parent.isRoot()) {
            return "/" + name;
        }
        return parent.getPathName() + "/" + name;
    }

    /**
     * @return short distinguished name of this node.
     */
    public final String getName() {
        checkFileOpen();
        return name;
    }

    /**
     * @return image file containing this node.
     */
    public final ImageFile getFile() {
        return file;
    }

    /**
     * Can be called on any Node, not restricted to StructureNodes but only
     * absolute paths can be specified. Passes call to root of this Node's
     * subtree and if root is not a StructureNode then throws E57Exception.
     *
     * @param pathName absolute path
     * @return found Node
     * @throws E57Exception if pathName invalid or Node not found
     */
    public Node getNode(String pathName) {
        checkFileOpen();
        ParsedPath path = file.parsePath(pathName);
        // Only absolute paths are accepted here. Resolution is handed to the root, whose
        // StructureNode override does the lookup.
        if (path.isRelative()) {
            throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                    "this->pathName=" + getPathName() + " pathName=" + pathName);
        }
        Node root = getRootNode();
        if (root.getNodeType() != NodeType.TYPE_STRUCTURE
                && root.getNodeType() != NodeType.TYPE_VECTOR) {
            throw new E57Exception(ErrorCode.ERROR_INTERNAL,
                    "root invalid for this->pathName=" + getPathName());
        }
        return root.getNode(pathName);
    }

    // Looks up a node by path, returning null if it is not found.
    // Overridden in StructureNode.
    Node findNode(String pathName) {
        // Leaves return null, so a path that continues past a leaf is reported as not found.
        return null;
    }

    /**
     * Called when a Node becomes a child of newParent, throws if this node
     * already has a parent or is frozen.
     *
     * @param newParent new parent of this node
     * @param name      new name for this node
     */
    final void attach(StructureNode newParent, String name) {
        // A frozen node cannot be attached even without a parent; both cases report
        // ERROR_ALREADY_HAS_PARENT.
        if (parent != null || frozen) {
            throw new E57Exception(ErrorCode.ERROR_ALREADY_HAS_PARENT,
                    "this->pathName=" + getPathName()
                            + " newParent->pathName=" + newParent.getPathName());
        }
        this.parent = newParent;
        this.name = name;

        // Check for freezing.
        Node tmpNode = newParent;
        tmpNode.checkFileOpen();
        // Attaching under a frozen parent is not refused; the child becomes frozen with it.
        if (tmpNode.frozen) {
            freeze();
        }
    }

    /**
     * Mark a tree/subtree as read-only. Changing tree topology is not allowed once
     * a node has been frozen.
     */
    void freeze() {
        // Marks only this node; StructureNode overrides this to recurse into children.
        frozen = true;
    }

    final Node getRootNode() {
        // Walks parent links, so the cost grows with depth.
        Node root = this;
        while (!root.isRoot()) {
            root = root.parent;
        }
        return root;
    }

    final boolean isInsideRepeated() {
        Node node = this;
        // Starts from the parent, not this node. A homogeneous vector with at most one child does
        // not count, so its first child stays editable until a second one is appended.
        while (!node.isRoot()) {
            node = node.parent;
            NodeType t = node.getNodeType();
            // If any ancestor is VectorNode with allow_HeterogeneousChildren==false and more
            // than one child, or any ancestor is a CompressedVectorNode, then return true
            if (t == NodeType.TYPE_VECTOR) {
                VectorNode vn = (VectorNode) node;
                if (!vn.allowsHeterogeneousChildren() && vn.getChildCount() > 1) {
                    return true;
                }
            } else if (t == NodeType.TYPE_COMPRESSED_VECTOR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check that the two nodes are "equivalent".
     * Not defined how much differences are allowed ...
     * ScaledIntegerNode must have same: minimum maximum scale offset
     * IntegerNode must have same: minimum maximum
     * @param other other node
     * @return true if nodes are similar
     */
    public abstract boolean isEquivalent(Node other);

    final void checkFileOpen() {
        // Every public accessor passes through here, so all of them throw once the ImageFile is
        // closed.
        if (!file.isOpen()) {
            throw new E57Exception(ErrorCode.ERROR_IMAGE_FILE_NOT_OPEN,
                    "fileName=" + file.getFileName());
        }
    }
}
