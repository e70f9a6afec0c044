/*
 * Builds the input for turning six cube face images into one equirectangular image. It picks a
 * path for each face, then sets the output folder and file name from the plugin service's
 * cubic2EquiPath. For TRUVIEW elements the faces are fixed Img_<n>_<resolution>.JPG files in the
 * element's own folder. For other types each face is a file in the bucket folder, named from the
 * element name, a per-face suffix and the element extension.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.cube2equi.Cube2Equi;
import co.melnoria.components.cubetile.CubeFaceMap;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public class Cube2EquiContext extends AbstractSupportContext<Cube2Equi> {

    public Cube2EquiContext(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public Cube2Equi resolveElementTarget() throws IOException {
        Path elementPath = ioService.elementPath(projectPath, project, bucketElement);
        Cube2Equi cube2Equi = new Cube2Equi();
        // All six names share one resolution: the smallest found among the face 0 files. The face
        // numbers map as 0 left, 1 front, 2 right, 3 back, 4 top and 5 bottom.
        if (MimeTypes.of(bucketElement).equals(MimeTypes.TRUVIEW)) {
            String resolution = String.valueOf(findMinResolution(elementPath));
            cube2Equi.setBackImagePath(elementPath.resolve("Img_3_".concat(resolution).concat(".JPG")));
            cube2Equi.setBottomImagePath(elementPath.resolve("Img_5_".concat(resolution).concat(".JPG")));
            cube2Equi.setFrontImagePath(elementPath.resolve("Img_1_".concat(resolution).concat(".JPG")));
            cube2Equi.setLeftImagePath(elementPath.resolve("Img_0_".concat(resolution).concat(".JPG")));
            cube2Equi.setRightImagePath(elementPath.resolve("Img_2_".concat(resolution).concat(".JPG")));
            cube2Equi.setTopImagePath(elementPath.resolve("Img_4_".concat(resolution).concat(".JPG")));
        } else {// the faces are separate files in the bucket folder, named by suffix
            Path folder =
                    ioService.bucketPath(projectPath, project, bucketElement.getBucket());
            Map<String, String> suffixes = bucketElement.getCubic().mapSuffix();
            // fulfill directions for facemap.
            suffixes.keySet().forEach(k -> {
                CubeFaceMap.Face face = CubeFaceMap.Face.valueOfKey(k);
                // Example: name pano, suffix _f and extension jpg give pano_f.jpg in the bucket
                // folder.
                Path facePath = folder.resolve(
                        bucketElement.getName()
                                .concat(suffixes.get(k))
                                .concat(".")
                                .concat(bucketElement.getExt())
                );
                // A face constant outside these six falls to the default case and is ignored. A
                // face with no key in the suffix map stays unset on cube2Equi.
                switch (face) {
                    case B:
                        cube2Equi.setBackImagePath(facePath);
                        break;
                    case D:
                        cube2Equi.setBottomImagePath(facePath);
                        break;
                    case F:
                        cube2Equi.setFrontImagePath(facePath);
                        break;
                    case L:
                        cube2Equi.setLeftImagePath(facePath);
                        break;
                    case R:
                        cube2Equi.setRightImagePath(facePath);
                        break;
                    case U:
                        cube2Equi.setTopImagePath(facePath);
                        break;
                        default:break;
                }
            });
        }
        Path cubic2EquiFullPath = ioService.pluginService()
                .cubic2EquiPath(projectPath, project, bucketElement);
        // cubic2EquiPath is a full file path, so it is split into its parent folder and its file
        // name for the two output setters.
        cube2Equi.setOutputPath(cubic2EquiFullPath.getParent());
        cube2Equi.setOutputName(cubic2EquiFullPath.getFileName().toString());
        return cube2Equi;
    }

    /**
     * Looks at files in the folder whose lower-cased name starts with img_0 and ends with .jpg,
     * and returns the smallest resolution among them. Each resolution is the text after the last
     * underscore of the name that FilenameUtils.getName gives. Example: names ending _1024 and
     * _2048 give 1024. If nothing matches or nothing parses, Integer.MAX_VALUE is returned, and
     * that number then appears in all six face file names.
     */
    private int findMinResolution(Path folder) throws IOException {
        int min = Integer.MAX_VALUE;
        try (
                DirectoryStream<Path> facemaps = Files.newDirectoryStream(
                        folder,
                        p -> {
                            String fileName = p.getFileName().toString().toLowerCase();
                            if (fileName.startsWith("img_0") && fileName.endsWith(".jpg")) {
                                return true;
                            }
                            return false;
                        }
                )
        ) {
            for (Path entry : facemaps) {
                String filename = FilenameUtils.getName(entry);
                String resString = filename
                        .substring(filename.lastIndexOf("_") + 1, filename.length());
                try {
                    int res = Integer.parseInt(resString);
                    if (res < min) {
                        min = res;
                    }
                } catch (NumberFormatException parseIntEx) {
                    ;// do nothing
                }
            }
        }
        return min;
    }
}
