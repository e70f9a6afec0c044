package org.zalvorio.tree;

import java.util.ArrayList;
import java.util.List;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * A StructureNode has an ordered list of named children.
 */
public class StructureNode extends Node {

    /**
     * Kept in insertion order. setChild keeps names unique; appendChild does not check names.
     */
    private final List<Node> children;

    /**
     * New StructureNode with no children. dest_image_file must be open.
     *
     * @param destImageFile containing image file
     */
    public StructureNode(ImageFile destImageFile) {
        super(destImageFile);
        children = new ArrayList<>();
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.TYPE_STRUCTURE;
    }

    /**
     * @return number of child nodes
     */
    public final int getChildCount() {
        checkFileOpen();
        return children.size();
    }

    /**
     * Does child exist?
     *
     * @param name child name
     * @return true if the child exists
     */
    public final boolean hasChild(String name) {
        checkFileOpen();
        // Accepts any path, not only a direct child name, so "a/b" and "/a" both work. A malformed
        // path throws E57Exception instead of returning false.
        Node n = findNode(name);
        return n != null;
    }

    /**
     * @return the specified child node, indices start at 0
     * @throws E57Exception if index is incorrect
     */
    public final Node getChild(int index) {
        checkFileOpen();
        // Valid indices run from 0 to size - 1.
        if (index < 0 || index >= children.size()) {
            throw new E57Exception(ErrorCode.ERROR_CHILD_INDEX_OUT_OF_BOUNDS,
                    "this->pathName=" + getPathName()
                            + " index=" + index
                            + " size=" + children.size());
        }
        return children.get(index);
    }

    /**
     * @param pathName relative or absolute path to returned node
     * @return the specified node, or throws if it doesn't exist
     */
    @Override
    public final Node getNode(String pathName) {
        checkFileOpen();
        Node n = findNode(pathName);
        if (n == null) {
            throw new E57Exception(ErrorCode.ERROR_PATH_UNDEFINED,
                    "this->pathName=" + getPathName() + " pathName=" + pathName);
        }
        return n;
    }

    /**
     * Cannot set elementNames of "" as subnodes.
     *
     * @param name new element name, added as subnode
     * @param n    new node to set
     * @throws E57Exception if subnode already defined or for other errors
     */
    public final void setChild(String name, Node n) {
        checkFileOpen();
        ImageFile imf = getFile();
        // Verify pathName valid
        if (!imf.isValidName(name)) {
            throw new E57Exception(ErrorCode.ERROR_BAD_PATH_NAME,
                    "pathName=" + name + " elementName=" + name);
        }
        for (Node child : children) {
            if (child.getName().equals(name)) {
                throw new E57Exception(ErrorCode.ERROR_SET_TWICE,
                        "this->pathName=" + getPathName() + " element=" + name);
            }
        }
        // Check for a homogeneous vector parent outside this structure
        if (isInsideRepeated()) {
            throw new E57Exception(ErrorCode.ERROR_HOMOGENEOUS_VIOLATION,
                    "this->pathName=" + getPathName());
        }
        // Insert subelement marks n as having this as parent, sets its name,
        // and checks that if this frozen that n frozen too.
        n.attach(this, name);
        children.add(n);
    }

    @Override
    final Node findNode(String pathName) {
        // Relative paths, and absolute paths at the root, are resolved against this node's
        // children. For example, "/a/b" at the root resolves the same way as "a/b".
        ParsedPath parsed = getFile().parsePath(pathName);
        if (parsed.isRelative() || isRoot()) {
            if (parsed.getElements().isEmpty()) {
                if (parsed.isRelative()) {
                    return null; // empty relative path is never found
                } else {
                    return getRootNode(); // "/" returns root
                }
            }
        } else {
            // Absolute path from a non-root node: resolve from the root
            return getRootNode().findNode(pathName);
        }
        int idx = indexOf(parsed.getElements().get(0));
        if (idx < 0) {
            return null;
        }
        // Last element?
        if (parsed.getElements().size() == 1) {
            return children.get(idx);
        }
        // Not last element, successfully found first element in path, walk subtree
        List<String> remaining = parsed.getElements().subList(1, parsed.getElements().size());
        Node child = children.get(idx);
        // The rest of the path is rejoined and parsed again from the child. A trailing slash
        // leaves [""] here, which joins to "", and parsePath rejects that when the child is a
        // StructureNode.
        return child.findNode(ImageFile.joinPath(true, remaining));
    }

    private int indexOf(String name) {
        // Linear scan; the first child with an equal name wins.
        for (int i = 0; i < children.size(); i++) {
            if (name.equals(children.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    // Adds the node to the child list without attaching it.
    final void appendChild(Node child) {
        children.add(child);
    }

    @Override
    final void freeze() {
        // Mark this node as frozen then traverse tree and mark all children as frozen
        super.freeze();
        // Depth first over the whole subtree; already-frozen children are simply frozen again.
        for (Node child : children) {
            child.freeze();
        }
    }

    @Override
    public boolean isEquivalent(Node other1) {
        // The check is on the node type, not instanceof, so a VectorNode argument (TYPE_VECTOR) is
        // never equivalent here.
        if (other1.getNodeType() != NodeType.TYPE_STRUCTURE) {
            return false;
        }
        StructureNode other = (StructureNode) other1;

        // Get number of children, must be equal
        if (children.size() != other.children.size()) {
            return false;
        }

        for (int i = 0; i < children.size(); i++) {
            Node child = children.get(i);
            // Compare order of children (by name)
            String childName = child.getName();
            Node otherChild;
            // When names differ at the same position, the child is looked up by name, so children
            // {a, b} and {b, a} are equivalent.
            if (childName.equals(other.children.get(i).getName())) {
                // Order is the same, that's good
                otherChild = other.children.get(i);
            } else {
                // Look for other nodes with same name, whatever order
                otherChild = other.findNode(childName);
                if (otherChild == null) {
                    return false; // node not found
                }
            }
            // Compare children
            if (!child.isEquivalent(otherChild)) {
                return false;
            }
        }

        return true;
    }
}
