/*
 * Identifies a recap support folder: a directory whose name ends in " Support" and whose stem
 * matches a sibling recap file that the recap detector itself accepts. It also offers
 * existRecapAssets for the reverse check used by RecapDetector. findPanorama locates a panorama
 * image inside the support folder. The constructor registers this detector on the recap detector,
 * so that one must be built first.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.components.shared.io.FilenameUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

public class RecapAssetDetector extends AbstractFolderDetector {
    public static final String SUPPORT_SUFFIX = " Support";
    public static final String JPG_EXT = "jpg";
    public static final String JPG_UPSIDE_DOWN_EXT = "jpg_up";

    protected RecapDetector recapDetector;

    public RecapAssetDetector(RecapDetector recapDetector) {
        this.recapDetector = recapDetector;
        recapDetector.setAssetDector(this);
    }

    @Override
    public MimeTypes detectFolder(Path path) {
        // Uses the folder's own last path element, not getFileName, so the full name including the
        // suffix is tested.
        boolean isAsset = detectFolderAsset(path, path.getFileName().toString());
        return isAsset ? MimeTypes.RECAP_ASSET : null;
    }

    private boolean detectFolderAsset(Path path, String filename) {
        // endsWith is case-sensitive and needs the leading space, so a folder named "PlantSupport"
        // is not an asset.
        if (filename.endsWith(SUPPORT_SUFFIX)) {
            return findRecap(path, filename);
        }

        return false;
    }

    private boolean findRecap(Path path, String filename) {
        // Strips the suffix: a folder named "Plant A Support" gives the stem "Plant A", and "Plant
        // A." plus the recap extension is then looked up beside the folder.
        String name = filename.substring(0, filename.length() - SUPPORT_SUFFIX.length());
        Path recapPath = path.getParent().resolve(name.concat(".").concat(MimeTypes.RECAP.getExt()));

        // recapDetector.detect calls back into existRecapAssets, so the recap file is accepted
        // only when its support folder is also found.
        if (Files.exists(recapPath) && MimeTypes.RECAP.equals(recapDetector.detect(recapPath))) {
            return true;
        }

        return false;
    }

    /**
     * Appends " Support" to the name from getFileName and requires a directory, not a file, of
     * that name beside the path.
     */
    public boolean existRecapAssets(Path path) {
        String name = getFileName(path);
        Path supportPath = path.getParent().resolve(name.concat(SUPPORT_SUFFIX));

        return Files.isDirectory(supportPath);
    }

    public static Optional<Path> findPanorama(Path rcpPath) {
        String name = FilenameUtils.getName(rcpPath);
        Path supportPath = rcpPath.getParent().resolve(name.concat(SUPPORT_SUFFIX));

        // The plain jpg is tried before the jpg_up variant; the first one that exists is returned,
        // or an empty Optional when neither does.
        return Stream.of(
                supportPath.resolve(name.concat(".".concat(JPG_EXT))),
                supportPath.resolve(name.concat(".".concat(JPG_UPSIDE_DOWN_EXT)))
        ).filter(file -> Files.exists(file)).findFirst();
    }
}
