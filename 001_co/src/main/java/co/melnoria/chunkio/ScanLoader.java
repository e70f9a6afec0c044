package co.melnoria.chunkio;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the point clouds of an E57 file and their spherical images.
 */
public final class ScanLoader {

    /**
     * Reads the list of the entries of the file (supported or not, see {@link ScanEntry#reason}).
     * <p>
     * When no point cloud has a grid, the spherical images of the file are listed instead of the
     * point clouds, each with the reason why it cannot be used, if any.
     *
     * @param file E57 file to explore
     * @return the entries of the file
     */
    public static ScanSet readScans(final Path file) {
        final List<ScanEntry> entries = new ArrayList<>();
        // Closed in the finally block, even when reading fails.
        final org.zalvorio.data.E57Reader e57 = new org.zalvorio.data.E57Reader(file.toString(), 0);
        try {
            final Set<String> names = new HashSet<>();
            final List<Integer> images = new ArrayList<>();
            for (int index = 0; index < e57.getImage2DCount(); index++) {
                final org.zalvorio.data.Image2D image2D = e57.readImage2D(index);
                // A cloud whose GUID is listed here counts as imaged, whether its image is pinhole
                // or spherical.
                if (image2D.pinholeRepresentation.imageWidth > 0 || image2D.sphericalRepresentation.imageWidth > 0) {
                    names.add(image2D.associatedData3DGuid);
                }
                // Only spherical images can become entries of their own.
                if (image2D.sphericalRepresentation.imageWidth > 0) {
                    images.add(index);
                }
            }

            final List<ScanEntry> gridScans = new ArrayList<>();
            boolean grid = false;
            boolean scanError = false;

            // The long count is narrowed to int.
            final int scanCount = (int) e57.getData3DCount();
            for (int index = 0; index < scanCount; index++) {
                // A cloud that fails to read becomes an error entry, and reading goes on with the
                // next one.
                try {
                    final org.zalvorio.data.Data3D node = e57.readData3D(index);
                    final boolean gridded = node.pointFields.rowIndex && node.pointFields.columnIndex;
                    final boolean imaged = names.contains(node.guid);
                    gridScans.add(new ScanEntry(file, index, node.name, node.guid, gridded, imaged, node, null));
                    grid |= gridded;
                } catch (final Exception cause) {
                    gridScans.add(new ScanEntry(file, index, null, null, false, false, null, error(cause)));
                    scanError = true;
                }
            }
            // Images replace the clouds only when there are clouds, none has a grid, none failed,
            // and some image is spherical. scanCount > 0 makes get(0) valid.
            if (scanCount > 0 && !grid && !scanError && !images.isEmpty()) {
                // Each spherical image is tied to the first point cloud of the file.
                final org.zalvorio.data.Data3D firstNode = gridScans.get(0).scan;
                for (final int index : images) {
                    try {
                        final org.zalvorio.data.Image2D picture = e57.readImage2D(index);
                        final String name = ImageNames.stripExtension(picture);
                        // checkModel gives why the image cannot be used, or null when it can.
                        entries.add(new ScanEntry(file, index, name, picture.guid, false, true,
                                firstNode, picture, ImageNames.checkModel(e57, index), null));
                    } catch (final Exception cause) {
                        // A failing image becomes an error entry, and the other images are still
                        // listed.
                        entries.add(new ScanEntry(file, index, null, null, false, false, null, error(cause)));
                    }
                }
            }
            else {
                entries.addAll(gridScans);
            }
        }
        finally {
            e57.close();
        }
        return new ScanSet(entries);
    }

    private static String error(final Exception cause) {
        // Falls back to toString when there is no message, so error entries never get a null
        // error.
        return cause.getMessage() == null ? cause.toString() : cause.getMessage();
    }
}
