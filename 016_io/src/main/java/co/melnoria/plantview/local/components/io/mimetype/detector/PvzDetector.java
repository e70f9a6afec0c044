/*
 * Accepts a pvz file only when its companion jpg asset exists, asking the asset detector set
 * through setAssetDector.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class PvzDetector extends AbstractFileExtDetector {
    protected PvzAssetDetector pvzAssetDetector;

    public void setAssetDector(PvzAssetDetector pvzAssetDetector) {
        this.pvzAssetDetector = pvzAssetDetector;
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> ext) {
        MimeTypes mimeTypes = super.detect(path, ext);
        if (mimeTypes == null) {
            return null;
        }

        // pvzAssetDetector must be set before detect is called; the PvzAssetDetector constructor
        // does this.
        boolean existAssets = pvzAssetDetector.existAssets(path);
        return existAssets ? mimeTypes : null;
    }

    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.PVZ);
    }
}
