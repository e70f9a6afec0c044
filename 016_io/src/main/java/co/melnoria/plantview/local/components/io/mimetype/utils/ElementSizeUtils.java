/*
 * Computes the on-disk size of an element from its MIME type. Multi-file kinds sum the sizes of
 * the paths listed for them; every other type measures just the element's own path.
 */
package co.melnoria.plantview.local.components.io.mimetype.utils;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.utils.FilesSizeUtils;
import co.melnoria.projects.domain.BucketElement;

import java.nio.file.Path;

public class ElementSizeUtils {

    public static long sizeOf(BucketElement element, Path elementPath) {
        // The stored MIME string is mapped back to the enum to choose the case; for example, a PVZ
        // element sums its package and its companion JPEG.
        switch (MimeTypes.of(element.getMimeType())) {
        case PVZ:
            return FilesSizeUtils.sizeOfPaths(AssetsUtils.listPvzAssets(element, elementPath));
        case VPZ:
            return FilesSizeUtils.sizeOfPaths(AssetsUtils.listVpzAssets(element, elementPath));
        case RECAP:
            return FilesSizeUtils.sizeOfPaths(AssetsUtils.listRecapAssets(element, elementPath));
        case CPANO:
            return FilesSizeUtils.sizeOfPaths(AssetsUtils.listCPanoAssets(element, elementPath));
        case SCALYPSO:
            return FilesSizeUtils.sizeOfPaths(AssetsUtils.listScalypsoAssets(element, elementPath));
        default:
            return FilesSizeUtils.sizeOf(elementPath);
        }
    }

    private ElementSizeUtils() {
        super();
    }

}
