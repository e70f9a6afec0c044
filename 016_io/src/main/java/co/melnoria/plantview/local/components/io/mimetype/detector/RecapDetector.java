/*
 * Accepts a recap file only when its support folder exists beside it, asking the asset detector
 * set through setAssetDector.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class RecapDetector extends AbstractFileExtDetector {
    protected RecapAssetDetector recapAssetDetector;

    public void setAssetDector(RecapAssetDetector recapAssetDetector) {
        this.recapAssetDetector = recapAssetDetector;
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> ext) {
        MimeTypes mimeTypes = super.detect(path, ext);
        // recapAssetDetector must be set first; the RecapAssetDetector constructor does so.
        if (mimeTypes != null) {
            boolean existAssets = recapAssetDetector.existRecapAssets(path);
            return existAssets ? mimeTypes : null;
        }
        return null;
    }

    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.RECAP);
    }
}
