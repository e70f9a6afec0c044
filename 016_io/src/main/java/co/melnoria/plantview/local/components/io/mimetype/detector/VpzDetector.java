/*
 * Accepts a file by its VPZ extension, then requires the paired VpzAssetDetector to find the
 * sibling .jpg; without that image it returns null.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class VpzDetector extends AbstractFileExtDetector {

    /**
     * Set by the VpzAssetDetector constructor. detect dereferences it, so that pairing must happen
     * first.
     */
    protected VpzAssetDetector vpzAssetDetector;

    public void setAssetDector(VpzAssetDetector vpzAssetDetector) {
        this.vpzAssetDetector = vpzAssetDetector;
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> opExt) {

        MimeTypes mimeTypes = super.detect(path, opExt);

        if (mimeTypes != null) {

            boolean existAssets = vpzAssetDetector.existAssets(path);

            if (existAssets) {
                return mimeTypes;
            }

        }

        return null;

    }

    @Override
    protected List<MimeTypes> getMimeTypes() {

        return Arrays
                .asList(MimeTypes.VPZ);

    }

}
