package org.zalvorio.tree;

/**
 * Converts physical file offsets to logical offsets for an open image file.
 */
interface OffsetMapper {
    /**
     * ImageFile implements this over CheckedFile.physicalToLogical.
     */
    long toLogicalOffset(long physicalOffset);
}
