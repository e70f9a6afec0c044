/*
 * Classifies cube-panorama face images. An extension match is confirmed by decoding a face map for
 * the path and checking that the files for every face exist. The front face is reported as the
 * panorama itself, and any other face as one of its assets, so only the front face is treated as
 * the primary item.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.cpano.CFace;
import co.melnoria.plantview.local.components.io.cpano.CPanoFace;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMap;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapService;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class CPanoDetector extends AbstractFileExtDetector {
    private CPanoFaceMapService faceMapService;

    public CPanoDetector(CPanoFaceMapService faceMapService) {
        this.faceMapService = faceMapService;
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> ext) {
        MimeTypes mimeTypes = super.detect(path, ext);
        if (!MimeTypes.CPANO.equals(mimeTypes)) {
            return null;
        }

        // decode face map
        CPanoFaceMap cpfm = faceMapService.decodeFaceMap(path);
        // A path that cannot be decoded into a face map is not a cube panorama, even if it has the
        // right extension.
        if (cpfm == null) {
            return null;
        }

        // check if exist all face
        boolean isAsset = cpfm.existAllFacesPath(path);
        // An incomplete set of faces is rejected outright rather than reported as an asset, so
        // later detectors in the registry may still classify the file.
        if (!isAsset) {
            return null;
        }

        // check if is front face
        CPanoFace face = cpfm.findFace(path);
        return CFace.FRONT.equals(face.getFace()) ? MimeTypes.CPANO : MimeTypes.CPANO_ASSET;
    }

    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.CPANO);
    }
}
