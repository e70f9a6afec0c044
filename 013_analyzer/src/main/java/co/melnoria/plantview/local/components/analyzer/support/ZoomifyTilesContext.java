/*
 * Turns the current bucket element into a Zoomify Image for tiling. A PDF is represented by its
 * rendered picture image and any other type by its own file. The size comes from the element's
 * stored dimension or, for PDFs only, from reading that file. With no size the target is null;
 * otherwise name, extension, orientation and the element's tiles folder are filled in.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.shared.models.ImageSize;
import co.melnoria.components.zoomify.Image;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Dimension;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

public class ZoomifyTilesContext extends AbstractSupportContext<Image> {

    public ZoomifyTilesContext(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public Image resolveElementTarget() throws IOException {
        var image = new Image();
        var imagePath = decodeImagePath();
        if(imagePath == null) return null;
        image.setPath(imagePath);
        var dimension = readDimension(imagePath);
        // For example, a non-PDF element whose stored dimension has a width but no height yields
        // null here.
        if(dimension == null) return null;
        image.setSize(ImageSize.with(dimension.getWidth(), dimension.getHeight()));
        image.setName(bucketElement.getName());
        image.setExtension(bucketElement.getExt());
        image.setOrientation(bucketElement.getExif().getOrientationSafe());
        image.setTilesPath(ioService.pluginService().tilesPath(projectPath, project, bucketElement));
        return image;
    }

    private Path decodeImagePath() {
        // The picture image path is returned without checking that the file exists.
        if (MimeTypes.isPdf(bucketElement.getMimeType())) {
            return ioService.pluginService().pictureImagePath(projectPath, project, bucketElement);
        }
        return ioService.elementPath(projectPath(), project, bucketElement);
    }

    private Dimension readDimension(Path imagePath) throws IOException {
        if(bucketElement.getDimension() != null && (bucketElement.getDimension().getWidth() != null && bucketElement.getDimension().getHeight() != null)) {
            return bucketElement.getDimension();
        } else if(Objects.nonNull(imagePath)
                && MimeTypes.isPdf(bucketElement.getMimeType())) {
            return ioService.readDimension(imagePath);
        }
        return null;
    }
}
