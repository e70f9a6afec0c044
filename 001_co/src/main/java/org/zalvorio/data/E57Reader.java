/*
 * Reads point-cloud and image headers from an E57 file into plain Data3D and Image2D objects. The
 * constructor opens an ImageFile, and every later call walks its node tree from the root, so close
 * must come after the last read. Optional fields missing from the tree go through the string,
 * integer and real helpers, which leave them at null for strings and 0 for numbers. Required
 * children such as points are fetched directly.
 */
package org.zalvorio.data;

import org.zalvorio.tree.CompressedVectorNode;
import org.zalvorio.tree.FloatNode;
import org.zalvorio.tree.ImageFile;
import org.zalvorio.tree.IntegerNode;
import org.zalvorio.tree.StringNode;
import org.zalvorio.tree.StructureNode;
import org.zalvorio.tree.VectorNode;

/**
 * Reads the headers of the point clouds (/data3D) and images (/images2D) of an E57 file.
 */
public final class E57Reader {

    private final ImageFile imageFile;

    /**
     * Open an E57 file and read its XML section.
     *
     * @param fileName E57 file
     * @param mode     file access mode
     */
    public E57Reader(String fileName, int mode) {
        imageFile = new ImageFile(fileName, mode);
    }

    /**
     * @return number of images
     */
    public int getImage2DCount() {
        return imageFile.getImageCount();
    }

    /**
     * @return number of point clouds
     */
    public long getData3DCount() {
        StructureNode root = imageFile.getRoot();
        // A file with no /data3D child has no point clouds, so 0 is returned without looking the
        // path up.
        return root.hasChild("/data3D") ? root.getNode("/data3D").asType(VectorNode.class).getChildCount() : 0;
    }

    /**
     * @return the /images2D vector
     */
    public VectorNode getRawImages2D() {
        return imageFile.getRoot().getNode("/images2D").asType(VectorNode.class);
    }

    /**
     * Read the header of an image.
     */
    public Image2D readImage2D(int index) {
        // The index picks a child of the /images2D vector, and that child is read as a structure.
        StructureNode node = getRawImages2D().getChild(index).asType(StructureNode.class);
        Image2D image = new Image2D();
        image.name = string(node, "name");
        image.guid = string(node, "guid");
        image.associatedData3DGuid = string(node, "associatedData3DGuid");
        // Each representation is filled only when its child is present; otherwise its fields stay
        // 0, which is how a caller sees that it is absent.
        if (node.hasChild("pinholeRepresentation")) {
            StructureNode pinhole = node.getNode("pinholeRepresentation").asType(StructureNode.class);
            image.pinholeRepresentation.imageWidth = integer(pinhole, "imageWidth");
        }
        if (node.hasChild("sphericalRepresentation")) {
            StructureNode spherical = node.getNode("sphericalRepresentation").asType(StructureNode.class);
            image.sphericalRepresentation.imageWidth = integer(spherical, "imageWidth");
            image.sphericalRepresentation.imageHeight = integer(spherical, "imageHeight");
            image.sphericalRepresentation.pixelWidth = real(spherical, "pixelWidth");
            image.sphericalRepresentation.pixelHeight = real(spherical, "pixelHeight");
        }
        return image;
    }

    /**
     * Read the header of a point cloud.
     */
    public Data3D readData3D(int index) {
        StructureNode node = imageFile.getRoot().getNode("/data3D").asType(VectorNode.class)
                .getChild(index).asType(StructureNode.class);
        Data3D scan = new Data3D();
        scan.name = string(node, "name");
        scan.guid = string(node, "guid");
        if (node.hasChild("indexBounds")) {
            StructureNode bounds = node.getNode("indexBounds").asType(StructureNode.class);
            scan.indexBounds.rowMaximum = integer(bounds, "rowMaximum");
            scan.indexBounds.columnMaximum = integer(bounds, "columnMaximum");
        }
        // The point count is the record count of the points compressed vector, and the field flags
        // come from the children of its prototype, so no point data is read.
        CompressedVectorNode points = node.getNode("points").asType(CompressedVectorNode.class);
        scan.pointCount = points.getRecordCount();
        StructureNode prototype = points.getPrototype().asType(StructureNode.class);
        PointFields fields = scan.pointFields;
        fields.cartesianX = prototype.hasChild("cartesianX");
        fields.cartesianY = prototype.hasChild("cartesianY");
        fields.cartesianZ = prototype.hasChild("cartesianZ");
        fields.sphericalRange = prototype.hasChild("sphericalRange");
        fields.sphericalAzimuth = prototype.hasChild("sphericalAzimuth");
        fields.sphericalElevation = prototype.hasChild("sphericalElevation");
        fields.rowIndex = prototype.hasChild("rowIndex");
        fields.columnIndex = prototype.hasChild("columnIndex");
        // Color is reported only when all three channels exist; a prototype with just colorRed
        // gives false.
        fields.color = prototype.hasChild("colorRed") && prototype.hasChild("colorGreen")
                && prototype.hasChild("colorBlue");
        fields.intensity = prototype.hasChild("intensity");
        // A prefixed name is only valid when the file declares its namespace.
        if (imageFile.getNamespaceUri("nor") != null) {
            // Without the declared namespace these three flags keep their default of false.
            fields.normalX = prototype.hasChild("nor:normalX");
            fields.normalY = prototype.hasChild("nor:normalY");
            fields.normalZ = prototype.hasChild("nor:normalZ");
        }
        return scan;
    }

    public void close() {
        imageFile.close();
    }

    /**
     * A missing child gives null, which lets callers tell an absent name from an empty one.
     */
    private static String string(StructureNode node, String name) {
        return node.hasChild(name) ? node.getNode(name).asType(StringNode.class).getValue() : null;
    }

    /**
     * A missing child reads as 0, so an absent rowMaximum cannot be told apart from a stored 0.
     */
    private static long integer(StructureNode node, String name) {
        return node.hasChild(name) ? node.getNode(name).asType(IntegerNode.class).getValue() : 0;
    }

    /**
     * A missing child reads as 0.0, as in the integer helper.
     */
    private static double real(StructureNode node, String name) {
        return node.hasChild(name) ? node.getNode(name).asType(FloatNode.class).getValue() : 0;
    }
}
