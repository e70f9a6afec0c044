/*
 * Lists the files and folders that together make up one element of each multi-file kind. Each list
 * is built as sibling paths from the element's path, name or metadata. The size calculation sums
 * these lists, and nothing here checks that the paths exist.
 */
package co.melnoria.plantview.local.components.io.mimetype.utils;

import co.melnoria.plantview.local.components.io.mimetype.detector.ScalypsoAssetDetector;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Cubic;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AssetsUtils {

    /**
     * Gives one path per cubic suffix, all in the element's folder. With name "hall", ext "jpg"
     * and a suffix "_f", the path is hall_f.jpg. The element must already carry its cubic data.
     */
    public static List<Path> listCPanoAssets(BucketElement element, Path elementPath) {
        Cubic cubic = element.getCubic();
        Path folderPath = elementPath.getParent();
        return cubic.listSuffix().stream().map(sfx -> folderPath
                .resolve(element.getName().concat(sfx).concat(".").concat(element.getExt())))
                .collect(Collectors.toList());
    }

    /**
     * Returns the package file plus a .jpg beside it, named from FilenameUtils.getName of the
     * path.
     */
    public static List<Path> listPvzAssets(BucketElement element, Path elementPath) {
        List<Path> pvzAssets = new ArrayList<Path>(2);
        pvzAssets.add(elementPath);
        String filename = FilenameUtils.getName(elementPath);
        pvzAssets.add(elementPath.getParent().resolve(filename.concat(".").concat("jpg")));
        return pvzAssets;
    }

    public static List<Path> listVpzAssets(BucketElement element, Path elementPath) {
        List<Path> vpzAssets = new ArrayList<Path>(2);
        vpzAssets.add(elementPath);
        String filename = FilenameUtils.getName(elementPath);
        vpzAssets.add(elementPath.getParent().resolve(filename.concat(".").concat("jpg")));
        return vpzAssets;
    }

    /**
     * Returns the recap file plus the sibling folder named by FilenameUtils.getName of the file
     * name followed by " Support".
     */
    public static List<Path> listRecapAssets(BucketElement element, Path elementPath) {
        List<Path> recapAssets = new ArrayList<Path>(2);
        recapAssets.add(elementPath);
        String filename = elementPath.getFileName().toString();
        String supportFolder = FilenameUtils.getName(filename).concat(" Support");
        recapAssets.add(elementPath.getParent().resolve(supportFolder));
        return recapAssets;
    }

    /**
     * Gives one sibling per extension in the detector's asset list, all sharing the file's base
     * name. It adds the project file only when the element's target decodes.
     */
    public static List<Path> listScalypsoAssets(BucketElement element, Path elementPath) {
        Path folder = elementPath.getParent();
        String filename = FilenameUtils.getName(elementPath.getFileName().toString());
        List<Path> scalypsoAssets = ScalypsoAssetDetector.FILE_ASSET_EXTENSIONS_LIST.stream()
                .map(ext -> folder.resolve(filename.concat(".").concat(ext))).collect(Collectors.toList());
        ScalypsoAssetDetector.ScalypsoTarget scalypso = ScalypsoAssetDetector.decodeTarget(element);
        if (scalypso != null) {
            scalypsoAssets.add(elementPath.getParent().resolve(elementPath.getParent().resolve(scalypso.getSyoprj())));
        }
        return scalypsoAssets;
    }

}
