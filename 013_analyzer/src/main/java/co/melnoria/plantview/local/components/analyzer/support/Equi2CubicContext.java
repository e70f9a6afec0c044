/*
 * Builds the input for splitting an equirectangular image into cube faces, which are written to
 * the plugin service's tiles folder. The source image and the cube size depend on the element's
 * mime type.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.equi2cube.Equi2Cube;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.plantview.local.components.io.utils.ImageSizeUtils;
import co.melnoria.projects.domain.Project;

import java.nio.file.Path;

public class Equi2CubicContext extends AbstractSupportContext<Equi2Cube> {

    public Equi2CubicContext(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public Equi2Cube resolveElementTarget() {
        Equi2Cube equi2Cube = new Equi2Cube();
        equi2Cube.setCubesPath(ioService.pluginService().tilesPath(projectPath, project, bucketElement));
        addConfiguration(equi2Cube);
        return equi2Cube;
    }

    /**
     * Pixel count of the element, computed as width times height with each value cut to int first.
     */
    public int panoarea() {
        return bucketElement.getDimension().getWidth().intValue() * bucketElement.getDimension().getHeight().intValue();
    }

    private void addConfiguration(Equi2Cube equi2Cube) {
        Path imagePath = null;
        // Every type gets useBigshot off and a 45 degree longitude offset.
        equi2Cube.setUseBigshot(false);
        equi2Cube.setLongitudeOffsetDegrees(45.0);
        // PVZ, SCALYPSO and RECAP read the plugin service's 2x1 equirectangular image, with a cube
        // size derived from the image width. VPZ uses its own image path and the stored cube size.
        // Any other type reads the element file and leaves the cube size unset here.
        if (MimeTypes.PVZ.is(bucketElement.getMimeType()) ||
                MimeTypes.SCALYPSO.is(bucketElement.getMimeType()) ||
                MimeTypes.RECAP.is(bucketElement.getMimeType())) {
            equi2Cube.setCubeSize(ImageSizeUtils.bestCubeSize(bucketElement.getDimension().getWidth()));
            equi2Cube.setCleanCubicPath(false);
            imagePath = ioService.pluginService().equirect2x1Path(projectPath, project, bucketElement);
        } else if (MimeTypes.VPZ.is(bucketElement.getMimeType())) {
            equi2Cube.setCubeSize(bucketElement.getCubic().getSize());
            imagePath = ioService.vpzImagePath(projectPath, project, bucketElement);
        } else {
            imagePath = ioService.elementPath(projectPath, project, bucketElement);
        }
        equi2Cube.setImagePath(imagePath);
    }
}
