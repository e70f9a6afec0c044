/*
 * Recognises a jpg as a pvz asset when a pvz file with the same base name sits beside it, and
 * offers existAssets for the reverse check. Its constructor registers it on the given pvz
 * detector, so that detector must be built first.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

public class PvzAssetDetector extends AbstractFileDetector {
    public static final String JPG_EXT = "jpg";

    protected PvzDetector pvzDetector;

    public PvzAssetDetector(PvzDetector pvzDetector) {
        this.pvzDetector = pvzDetector;
        // Without this back-reference, PvzDetector could not check for its companion jpg.
        pvzDetector.setAssetDector(this);
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> ext) {
        if (!ext.isPresent()) {
            return null;
        }

        // The extension is compared case-sensitively against "jpg", so an upper-case extension or
        // "jpeg" does not count.
        boolean isPvzAsset = getFileExt(path).map(e -> e.equals(JPG_EXT)).orElse(false);
        if (isPvzAsset) {
            isPvzAsset = findPvz(path);
        }

        return isPvzAsset ? MimeTypes.PVZ_ASSET : null;
    }

    public boolean existAssets(Path path) {
        String filename = getFileName(path);
        // Appends ".jpg" to the name from getFileName and looks for that file in the same
        // directory as the path.
        Path jpgPath = path.getParent().resolve(filename.concat(".").concat(JPG_EXT));

        return Files.exists(jpgPath);
    }

    private boolean findPvz(Path path) {
        String filename = getFileName(path);
        // Same pattern as existAssets, but with the pvz extension, so each check is the mirror of
        // the other.
        Path pvzPath = path.getParent().resolve(filename.concat(".").concat(MimeTypes.PVZ.getExt()));

        return Files.exists(pvzPath);
    }
}
