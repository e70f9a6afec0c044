package co.melnoria.chunkio;

import java.nio.file.Path;

/**
 * An entry of an E57 file: a point cloud, or a spherical image tied to the point cloud of the file.
 * <p>
 * An entry that could not be read carries an {@link #error}.
 */
public final class ScanEntry {

    /** E57 file the entry belongs to. */
    public final Path file;
    /** Index of the point cloud or image in the file. */
    public final int index;
    /** Name of the entry, or null on error. */
    public final String name;
    /**
     * ScanLoader passes the GUID of the point cloud or image here.
     */
    private String description;
    /** True when the point cloud has a grid. */
    public final boolean grid;
    /** True when an image is associated with the entry. */
    public final boolean image;

    /** Point cloud of the entry, or null on error. */
    public final org.zalvorio.data.Data3D scan;

    /**
     * Set only for image entries, and it alone decides hasImage.
     */
    private org.zalvorio.data.Image2D sphericalImage;

    /** Why the entry cannot be used, or null when it is supported. */
    public final String reason;
    /** Reading error of the entry, or null. */
    public final String error;

    /**
     * Point cloud entries have no spherical image and no reason.
     */
    ScanEntry(final Path file, final int index, final String name, final String description, final boolean grid, final boolean image, final org.zalvorio.data.Data3D node, final String error) {
        this(file, index, name, description, grid, image, node, null, null, error);
    }

    ScanEntry(final Path file, final int index, final String name, final String description, final boolean grid, final boolean image, final org.zalvorio.data.Data3D node, final org.zalvorio.data.Image2D spherical, final String imageReason, final String error) {
        this.file = file;
        this.index = index;
        this.name = name;
        this.description = description;
        this.grid = grid;
        // image is true for a cloud tied to any pinhole or spherical image, but hasImage is true
        // only when a spherical image is given.
        this.image = image;
        this.scan = node;
        this.sphericalImage = spherical;
        this.reason = imageReason;
        this.error = error;
    }

    /** True when the entry is a spherical image. */
    public final boolean hasImage() { return this.sphericalImage!=null; }

}
