package co.melnoria.chunkio;

import java.util.Locale;

/** Helpers for the spherical images of an E57 file. */
public final class ImageNames {

    /**
     * These are compared with the lower-cased name, so they must stay in lower case.
     */
    private static final String[] imageExtensions = { ".jpg", ".jpeg", ".png" };
    
    /**
     * Why a spherical image of an E57 file cannot be used, or null when it can.
     *
     * @param file E57 file read
     * @param imageIndex index of the spherical image
     * @return why the image is not supported, or null
     */
    static String checkModel(final org.zalvorio.data.E57Reader file, final int imageIndex) {
        // Checks run in this order and the first failing one is reported. Zero point clouds fail
        // here as well as several.
        final long clouds = file.getData3DCount();
        if (clouds != 1) return "E57 without grid with " + clouds + " point clouds: only one is handled";
        final org.zalvorio.data.Data3D scan = file.readData3D(0);
        if (scan.pointFields.rowIndex && scan.pointFields.columnIndex) return "the point cloud has a grid: use model GRID_TABLES_V1";
        if (!(scan.pointFields.normalX && scan.pointFields.normalY && scan.pointFields.normalZ))
            return "point cloud without normals (nor:normalX/Y/Z): model RANGE_MAP_V1 cannot be built";
        // Checked before readImage2D so that an index out of range gives a reason rather than a
        // read failure.
        if (imageIndex<0 || imageIndex>=file.getImage2DCount())
            return "Image2D " + imageIndex + " does not exist ("+file.getImage2DCount()+" Image2D in the file)";
        final org.zalvorio.data.Image2D.SphericalRepresentation spherical = file.readImage2D(imageIndex).sphericalRepresentation;
        if (spherical.imageWidth <= 0) return "Image2D " + imageIndex + " is not a spherical image";
        // The pose is looked up on the raw structure node of the image.
        if (!file.getRawImages2D().getChild(imageIndex).asType(org.zalvorio.tree.StructureNode.class).hasChild("pose")) return "spherical Image2D " + imageIndex + " has no pose";
        // A full sphere needs pixelWidth*imageWidth = 2π and pixelHeight*imageHeight = π, within
        // 1e-6 rad. For example, 8192 columns need pixelWidth ≈ 7.67e-4.
        if (Math.abs(spherical.pixelWidth * spherical.imageWidth - 2 * Math.PI) > 1e-6
                || Math.abs(spherical.pixelHeight * spherical.imageHeight - Math.PI) > 1e-6)
            return "the spherical image does not cover the whole sphere (pixelWidth * W != 2pi or pixelHeight * H != pi): view model 2 cannot be used";
        return null;
    }

    /**
     * Name of an image without its image file extension.
     *
     * @return the stripped name
     */
    public static String stripExtension(final org.zalvorio.data.Image2D image) {
        // A null name is treated as empty.
        final String name = image.name != null ? image.name : "";
        final String lower = name.toLowerCase(Locale.ROOT);
        // The extension is removed only when something remains, so ".jpg" alone is kept. The rest
        // keeps its case, for example "Scan.JPG" gives "Scan".
        for (final String extension : imageExtensions)
            if (lower.endsWith(extension) && name.length() > extension.length())
                return name.substring(0, name.length() - extension.length());
        return name;
    }
}
