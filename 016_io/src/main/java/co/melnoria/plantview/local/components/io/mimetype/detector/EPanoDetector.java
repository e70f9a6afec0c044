/*
 * Confirms an equirectangular panorama by extension and by a 2:1 image shape. It then checks
 * whether the image belongs to a scalypso set or to another asset type, and only then claims it as
 * a plain panorama.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.utils.ImageSizeUtils;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class EPanoDetector extends AbstractFileExtDetector {
    protected ScalypsoAssetDetector scalypsoAssetDetector;
    protected AssetDetectors assetDetectors;

    public EPanoDetector(ScalypsoAssetDetector scalypsoAssetDetector, AssetDetectors assetDetectors) {
        this.scalypsoAssetDetector = scalypsoAssetDetector;
        this.assetDetectors = assetDetectors;
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> ext) {
        MimeTypes mimeTypes = super.detect(path, ext);
        if(!MimeTypes.EPANO.equals(mimeTypes)) return null;

        boolean is2x1 = ImageSizeUtils.is2x1(path);
        // Images with the right extension but not a 2:1 shape return null, so later detectors in
        // the registry can classify them.
        if(!is2x1) return null;

        // Scalypso is checked directly, ahead of the shared asset group, so it wins if both would
        // match.
        boolean isScalypsoAsset = scalypsoAssetDetector.existAssets(path);
        if(isScalypsoAsset) {
            return MimeTypes.SCALYPSO_ASSET;
        }

        MimeTypes assetType = assetDetectors.detect(path);
        if(assetType != null) {
            return assetType;
        }

        return MimeTypes.EPANO;
    }

    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.EPANO);
    }
}
