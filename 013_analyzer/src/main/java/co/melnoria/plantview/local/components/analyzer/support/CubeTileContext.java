/*
 * Builds the input for cutting a cube's six faces into tiles. The cube size and tile size come
 * from the element's cubic data, and the tiles folder comes from the plugin service. configure
 * then picks one image path per face based on the element's mime type. The choices are generated
 * face files in the tiles folder itself, the fixed TRUVIEW image names, or suffix-named files in
 * the bucket folder.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.cubetile.CubeFaceMap;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class CubeTileContext extends AbstractSupportContext<CubeFaceMap> {

    public CubeTileContext(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public CubeFaceMap resolveElementTarget() throws IOException {
        CubeFaceMap cubeFaceMap = new CubeFaceMap();
        cubeFaceMap.setCubeSize(bucketElement.getCubic().getSize());
        cubeFaceMap.setTileSize(bucketElement.getCubic().getTileSize());
        // This must be set before configure, which reads it back through getTilesPath in the
        // generated-face branch.
        cubeFaceMap.setTilesPath(ioService.pluginService().tilesPath(projectPath, project, bucketElement));
        configure(cubeFaceMap);
        return cubeFaceMap;
    }

    private void configure(CubeFaceMap cubeFaceMap) {
        Map<CubeFaceMap.Face, Path> facePathMap = new HashMap<>();
        // For these five types each face is read as face_<name>.jpg from the tiles folder. That is
        // the same pluginService().tilesPath folder that Equi2CubicContext and FillTo2x1Context
        // use for their output. Cleaning of the tile path is turned off only in this branch.
        if (MimeTypes.SCALYPSO.is(bucketElement) || MimeTypes.RECAP.is(bucketElement) ||
                        MimeTypes.PVZ.is(bucketElement) || MimeTypes.VPZ.is(bucketElement) ||
                        MimeTypes.EPANO.is(bucketElement) ) {
            cubeFaceMap.setCleanTilePath(false);
            for (CubeFaceMap.Face face : CubeFaceMap.Face.values()) {
                facePathMap.put(face,
                        cubeFaceMap.getTilesPath()
                                .resolve("face_".concat(face.stringfied()).concat(".jpg")));
            }
        } else if (MimeTypes.TRUVIEW.is(bucketElement)) {
            Path folder = ioService.elementPath(projectPath, project, bucketElement);
            // Unlike Cube2EquiContext, the TRUVIEW resolution here is the element's stored cube
            // size, not the result of scanning the folder.
            String resolution = String.valueOf(bucketElement.getCubic().getSize());
            facePathMap.put(CubeFaceMap.Face.F, folder.resolve("Img_1_".concat(resolution).concat(".JPG")));
            facePathMap.put(CubeFaceMap.Face.R, folder.resolve("Img_2_".concat(resolution).concat(".JPG")));
            facePathMap.put(CubeFaceMap.Face.B, folder.resolve("Img_3_".concat(resolution).concat(".JPG")));
            facePathMap.put(CubeFaceMap.Face.L, folder.resolve("Img_0_".concat(resolution).concat(".JPG")));
            facePathMap.put(CubeFaceMap.Face.U, folder.resolve("Img_4_".concat(resolution).concat(".JPG")));
            facePathMap.put(CubeFaceMap.Face.D, folder.resolve("Img_5_".concat(resolution).concat(".JPG")));
        } else {
            Path folder = ioService.bucketPath(projectPath, project, bucketElement.getBucket());
            Map<String, String> suffixes = bucketElement.getCubic().mapSuffix();
            // Only faces with a key in the suffix map get an entry, so the map can hold fewer than
            // six faces.
            suffixes.keySet().forEach(k ->
                    facePathMap.put(
                            CubeFaceMap.Face.valueOfKey(k),
                            folder.resolve(bucketElement.getName()
                                    .concat(suffixes.get(k)).concat(".")
                                    .concat(bucketElement.getExt()))
                    )
            );
        }
        cubeFaceMap.setFacePathMap(facePathMap);
    }
}
