package org.zalvorio.tree;

/**
 * Node that holds large amounts of binary data in an E57 file.
 */
public class BlobNode extends Node {

    /**
     * Length of the binary data.
     */
    private final long length;

    /**
     * Offset within the E57 file, from beginning of file.
     */
    private final long physicalOffset;


    /**
     * Constructed during E57 file reading operation.
     * @param destImageFile    Image file which this node will belong to.
     * @param sourcePhysicalOffset     Offset of data within the E57 file.
     * @param sourceByteCount     Number of bytes in block.
     */
    BlobNode(ImageFile destImageFile, long sourcePhysicalOffset, long sourceByteCount) {
        super(destImageFile);
        length = sourceByteCount;
        physicalOffset = sourcePhysicalOffset;
    }

    @Override
    public final NodeType getNodeType() {
        return NodeType.TYPE_BLOB;
    }

    public final long getLength() {
        // The length is held in this node, but it can be read only while the owning file is open.
        checkFileOpen();
        return length;
    }

    @Override
    public final boolean isEquivalent(final Node ourRight) {
        if (!(ourRight instanceof BlobNode))  {
            return (false);
        }

        BlobNode other = (BlobNode)ourRight;

        // Only the node type and length decide equivalence; physicalOffset is not compared.
        if (length != other.length)
        {
            return (false);
        }

        return (true);
    }
}
