/*
 * A Spring bean that builds every detector after injection and registers them in a fixed order. It
 * then answers detect by returning the first non-null type in that order. Main detectors and their
 * asset detectors are created in pairs and share instances, so that each can call the other. A
 * separate AssetDetectors group is handed to the image and panorama detectors so they can
 * reclassify an image as an asset.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.components.structure.map.Maps;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapService;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DetectorRegistry implements InitializingBean {

    /**
     * Injected before afterPropertiesSet runs, which is why the cpano detector is built there
     * rather than at field initialisation.
     */
    @Autowired
    CPanoFaceMapService cpanoFaceMapService;

    /**
     * Registration order is detection order: detect walks this list and stops at the first
     * detector that returns a type, so earlier entries take precedence.
     */
    private List<Detector> detectors = Collections.synchronizedList(new LinkedList<>());
    /**
     * Keyed by simple class name. If two detectors of the same class are registered, both stay in
     * the list, but only the later one is kept here.
     */
    private Map<String, Detector> detectorMap = Collections.synchronizedMap(new HashMap<>());

    public void addDetector(Detector detector) {
        detectors.add(detector);
        detectorMap.put(detector.getClass().getSimpleName(), detector);
    }

    /**
     * Returns null when no detector with that simple class name was registered.
     */
    public <T extends Detector> T getDetectorByName(Class<T> type) {
        Detector detector = detectorMap.get(type.getSimpleName());
        if(detector != null) {
            return (T) detector;
        }

        return null;
    }

    /**
     * findFirst stops the stream at the first non-null type, so later detectors are not called;
     * the result is an empty Optional when none matches.
     */
    public Optional<MimeTypes> detect(Path path) {
        return detectors
                .stream()
                .map(d -> d.detect(path))
                .filter(mt -> mt != null)
                .findFirst();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Each main detector is created before its asset detector, because the asset detector's
        // constructor registers itself back on it. These same instances are added to the list
        // below.
        VpzDetector vpzDetector = new VpzDetector();
        VpzAssetDetector vpzAssetDetector = new VpzAssetDetector(vpzDetector);

        PvzDetector pvzDetector = new PvzDetector();
        PvzAssetDetector pvzAssetDetector = new PvzAssetDetector(pvzDetector);

        RecapDetector recapDetector = new RecapDetector();
        RecapAssetDetector recapAssetDetector = new RecapAssetDetector(recapDetector);

        ScalypsoDetector scalypsoDetector = new ScalypsoDetector();
        ScalypsoAssetDetector scalypsoAssetDetector = new ScalypsoAssetDetector(scalypsoDetector);

        // Only the pvz, vpz and scalypso asset detectors go in this group; recap assets are
        // folders and are recognised by their own detector in the list.
        AssetDetectors assetDetectors = new AssetDetectors(Maps.builder()
                .key(MimeTypes.PVZ_ASSET).value(pvzAssetDetector)
                .key(MimeTypes.VPZ_ASSET).value(vpzAssetDetector)
                .key(MimeTypes.SCALYPSO_ASSET).value(scalypsoAssetDetector)
                .build());

        // The cube and equirectangular panorama detectors run before the plain image detector, so
        // their more specific results are tried first for any extension they share with a later
        // detector.
        addDetector(new CPanoDetector(cpanoFaceMapService));
        addDetector(new EPanoDetector(scalypsoAssetDetector, assetDetectors));
        addDetector(new ImageDetector(assetDetectors));
        addDetector(new PdfDetector());
        addDetector(new ArchiveDetector());
        addDetector(new VideoDetector());
        addDetector(new DocumentDetector());
        addDetector(new CadDetector());
        addDetector(new RevitDetector());
        addDetector(vpzDetector);
        addDetector(vpzAssetDetector);
        addDetector(pvzDetector);
        addDetector(pvzAssetDetector);
        addDetector(recapDetector);
        addDetector(recapAssetDetector);
        addDetector(new NavisWorksDetector());
        addDetector(new MicroStationDetector());
        addDetector(new TruviewDetector());
        addDetector(new JetStreamDetector());
        addDetector(scalypsoDetector);
        addDetector(scalypsoAssetDetector);
    }
}
