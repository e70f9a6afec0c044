package org.zalvorio.data;

/**
 * Header of an image: an element of the /images2D vector.
 */
public final class Image2D {

    /** User name of the image. */
    public String name;

    /** Globally unique identifier of the image. */
    public String guid;

    /** Guid of the point cloud the image belongs to. */
    public String associatedData3DGuid;

    /** Pinhole projection of the image; imageWidth is 0 when absent. */
    public final PinholeRepresentation pinholeRepresentation = new PinholeRepresentation();

    /** Spherical projection of the image; imageWidth is 0 when absent. */
    public final SphericalRepresentation sphericalRepresentation = new SphericalRepresentation();

    public static final class PinholeRepresentation {
        public long imageWidth;
    }

    public static final class SphericalRepresentation {
        public long imageWidth;
        public long imageHeight;
        /** Width of a pixel, in radians. */
        public double pixelWidth;
        /** Height of a pixel, in radians. */
        public double pixelHeight;
    }
}
