package org.zalvorio.data;

/**
 * Header of a point cloud: an element of the /data3D vector.
 */
public final class Data3D {

    /** User name of the point cloud. */
    public String name;

    /** Globally unique identifier of the point cloud. */
    public String guid;

    /** Fields of the points. */
    public final PointFields pointFields = new PointFields();

    /** Number of points: the record count of the points compressed vector. */
    public long pointCount;

    /** Bounds of the row and column indexes. */
    public final IndexBounds indexBounds = new IndexBounds();

    /**
     * The indexBounds structure of a point cloud.
     */
    public static final class IndexBounds {
        public long rowMaximum;
        public long columnMaximum;
    }
}
