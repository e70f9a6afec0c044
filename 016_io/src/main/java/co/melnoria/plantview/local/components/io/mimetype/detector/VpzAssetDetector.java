/*
 * Flags a .jpg as VPZ_ASSET when a sibling with the same getFileName and the VPZ extension exists.
 * It also lets VpzDetector check that a .vpz has its matching .jpg. The constructor links the two
 * detectors both ways.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public class VpzAssetDetector extends AbstractFileDetector {

    public static final String JPG_EXT = "jpg";

    protected VpzDetector vpzDetector;

    public VpzAssetDetector(VpzDetector vpzDetector) {
        this.vpzDetector = vpzDetector;
        // VpzDetector.detect calls existAssets through this reference, so this constructor must
        // run before that detector is used.
        vpzDetector.setAssetDector(this);
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> opExt) {

        if (!opExt.isPresent()) {
            return null;
        }

        // The extension is re-read with getFileExt and compared to lowercase "jpg" exactly; opExt
        // only guards presence.
        boolean isVpzAsset = getFileExt(path).map(e -> e.equals(JPG_EXT)).orElse(false);

        if (isVpzAsset) {
            isVpzAsset = findVpz(path);
        }

        return isVpzAsset ? MimeTypes.VPZ_ASSET : null;

    }

    public boolean existAssets(Path path) {

        String filename = getFileName(path);

        // Example: /scans/a.vpz, with file name "a", checks /scans/a.jpg.
        Path jpgPath = path.getParent().resolve(filename.concat(".").concat(JPG_EXT));

        return Files.exists(jpgPath);

    }

    private boolean findVpz(Path path) {

        String filename = getFileName(path);

        // Only existence is tested; the .vpz content is not inspected.
        Path vpzPath = path.getParent().resolve(filename.concat(".").concat(MimeTypes.VPZ.getExt()));

        return Files.exists(vpzPath);

    }

}
