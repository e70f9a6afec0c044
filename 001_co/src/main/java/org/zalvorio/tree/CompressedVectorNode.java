package org.zalvorio.tree;

import org.zalvorio.util.E57Exception;
import org.zalvorio.util.ErrorCode;

/**
 * Node that contains a compressed vector, as part of an E57 file format Data3D structure.
 */
public class CompressedVectorNode extends Node {

    /**
     * Prototype of the CompressedVectorNode elements.
     */
    private Node prototype;

    /**
     * Codecs of this compressed vector's data.
     */
    private VectorNode codecs;

    /**
     * Number of points in the compressed vector.
     */
    private long recordCount;


    public CompressedVectorNode(final ImageFile destImageFile) {
        super(destImageFile);
    }

    @Override
    public final NodeType getNodeType() {
        return NodeType.TYPE_COMPRESSED_VECTOR;
    }
    
    /**
     * Set prototype of self-describing data.
     * @param    newPrototype    New node that defines inner tree structure.
     */
    final void setPrototype(final Node newPrototype) {
        // A prototype can be set only once; a second call fails even with the same node.
        if (this.prototype != null)
        {
            throw new E57Exception(ErrorCode.ERROR_SET_TWICE, "this->pathName=" + getPathName());
        }

        // The prototype must be a root, meaning it is not already attached under another parent.
        if (!(newPrototype.isRoot())) {
            throw new E57Exception(ErrorCode.ERROR_ALREADY_HAS_PARENT,
            		"this->pathName=" + getPathName() + " prototype->pathName=" + newPrototype.getPathName());
        }

        // This compares identity, so the prototype must belong to the very same image file object
        // as this node.
        if (getFile() != newPrototype.getFile()) {
            throw new E57Exception(ErrorCode.ERROR_DIFFERENT_DEST_IMAGE_FILE,
            		"this->destImageFile" + getFile().getFileName() + " prototype->destImageFile" + newPrototype.getFile().getFileName());
        }

        prototype = newPrototype;
    }

    /**
     * Access prototype of self-describing data.
     * @return The prototype.
     */
    public final Node getPrototype() {
        checkFileOpen();

        // Fails instead of returning null when no prototype was ever set.
        if (prototype == null) {
            throw new E57Exception(ErrorCode.ERROR_BAD_PROTOTYPE, "pathName=" + getPathName());
        }

        return (prototype);
    }

    /**
     * Set codecs for each data column of compressed vector.
     * @param newCodecs    Array that defines codecs used against each data column in the compressed vector.
     */
    final void setCodecs(final VectorNode newCodecs) {
        // Codecs follow the same rules as the prototype: set once, a root, and from the same image
        // file.
        if (this.codecs != null) {
            throw new E57Exception(ErrorCode.ERROR_SET_TWICE, "this->pathName=" + getPathName());
        }

        if (!newCodecs.isRoot()) {
            throw new E57Exception(ErrorCode.ERROR_ALREADY_HAS_PARENT,
            		"this->pathName=" + getPathName() + " codecs->pathName=" + newCodecs.getPathName());
        }

        if (getFile() != newCodecs.getFile()) {
            throw new E57Exception(ErrorCode.ERROR_DIFFERENT_DEST_IMAGE_FILE,
            		"this->destImageFile" + getFile().getFileName() + " codecs->destImageFile" + newCodecs.getFile().getFileName());
        }


        codecs = newCodecs;
    }

    /**
     * Access number of records (points) in a compressed vector.
     * @return Number of records.
     */

    public final long getRecordCount() {
        checkFileOpen();
        return (recordCount);
    }

    /**
     * Set number of records (points) in a compressed vector.
     * @param newRecordCount      Number of records.
     */
    final void setRecordCount(long newRecordCount) {
        // Unlike the prototype and codecs, the count can be set any number of times, with no range
        // check.
        this.recordCount = newRecordCount;
    }


    @Override
    final void freeze() {
        // The prototype and codecs are separate root trees, so they are frozen explicitly along
        // with this node; an unset one is skipped.
        super.freeze();

        if (prototype != null) {
            prototype.freeze();
        }

        if (codecs != null) {
            codecs.freeze();
        }
    }


    @Override
    public final boolean isEquivalent(final Node ourRight) {
        if (!(ourRight instanceof CompressedVectorNode)) {
            return (false);
        }

        CompressedVectorNode otherCV = (CompressedVectorNode)ourRight;

        // The record counts must match before any tree is compared.
        if (recordCount != otherCV.recordCount) {
            return (false);
        }

        // If either side has no prototype, both must have none; two unset prototypes count as
        // equal.
        if ((prototype == null) || (otherCV.prototype == null)) {
            if (prototype != otherCV.prototype) {
                return (false);
            }
        }
        else {
            if (!prototype.isEquivalent(otherCV.prototype)) {
                return (false);
            }
        }

        // Codecs are compared the same way: both unset is equal, one unset is not.
        if ((codecs == null) || (otherCV.codecs == null)) {
            if (codecs != otherCV.codecs) {
                return (false);
            }
        }
        else {
            if (!codecs.isEquivalent(otherCV.codecs)) {
                return (false);
            }
        }

        return (true);
    }
}
