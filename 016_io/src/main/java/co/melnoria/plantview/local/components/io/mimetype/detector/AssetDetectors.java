/*
 * Tries a group of asset detectors in the map's iteration order and reports the key paired with
 * the first detector that returns any non-null result.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Map;

public class AssetDetectors {

    protected final Map<MimeTypes, Detector> detectors;

    public AssetDetectors(Map<MimeTypes, Detector> detectors) {
        this.detectors = detectors;
    }

    public MimeTypes detect(Path path) {
        for(Map.Entry<MimeTypes, Detector> detector : this.detectors.entrySet()) {
            // Only a non-null result counts; the detector's own answer is dropped and the map key
            // is returned instead.
            if(detector.getValue().detect(path) != null) {
                return detector.getKey();
            }
        }

        return null;
    }
}
