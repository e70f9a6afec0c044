/*
 * Recognises png and jpeg files by extension. For those files, the asset detectors are given the
 * chance to reclassify the image as an asset of another format.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ImageDetector extends AbstractFileExtDetector {

    protected AssetDetectors assetDetectors;

    public ImageDetector(AssetDetectors assetDetectors) {
        this.assetDetectors = assetDetectors;
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> ext) {
        MimeTypes mimeTypes = super.detect(path, ext);
        // Asset checks run only after an extension match, so non-image files skip the file-system
        // lookups.
        if(mimeTypes != null) {
            MimeTypes assetType = assetDetectors.detect(path);
            if(assetType != null) {
                return assetType;
            }
        }

        return mimeTypes;
    }

    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.PNG, MimeTypes.JPEG);
    }
}
