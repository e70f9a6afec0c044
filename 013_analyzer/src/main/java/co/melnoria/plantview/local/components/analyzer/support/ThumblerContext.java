/*
 * Turns the current bucket element into a thumbler Image. It first picks the file to thumbnail by
 * the element's MIME type, then finds that file's width and height, and only when both are known
 * fills in name, extension, EXIF orientation and the thumbnail folder. Path selection runs before
 * the size lookup because some types read their size from the chosen file. Either step can give
 * null, and then the whole target is null.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.shared.models.ImageSize;
import co.melnoria.components.thumbler.Image;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Dimension;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;

public class ThumblerContext extends AbstractSupportContext<Image> {

    public ThumblerContext(IOService ioService, Path projectPath, Project project) {
        super(ioService, projectPath, project);
    }

    @Override
    public Image resolveElementTarget() throws IOException {
        var image = new Image();
        var imagePath = decodeImagePath();
        // Types with no known source, and Truview, CPano or Scalypso sources missing on disk, stop
        // here.
        if(imagePath == null) return null;
        image.setPath(imagePath);
        var dimension = readDimension(imagePath);
        // For example, an element that is not CPano, a scan or a PDF, and whose stored dimension
        // lacks a height, gets no thumbnail target, since only those types fall back to reading
        // the file.
        if(dimension == null) return null;
        image.setSize(ImageSize.with(dimension.getWidth(), dimension.getHeight()));
        image.setName(bucketElement.getName());
        image.setExtension(bucketElement.getExt());
        image.setOrientation(bucketElement.getExif().getOrientationSafe());
        image.setThumbsPath(ioService.pluginService().thumbnailPath(projectPath, project, bucketElement));
        addConfiguration(image);
        return image;
    }

    /**
     * Truview and CPano elements keep their existing thumbnail folder contents; every other type
     * leaves the Image's default for this flag.
     */
    private void addConfiguration(Image image) {
        if(MimeTypes.TRUVIEW.is(bucketElement.getMimeType()) || MimeTypes.CPANO.is(bucketElement.getMimeType())) {
            image.setCleanThumbsPath(false);
        }
    }

    /**
     * Branches are tested in order and the first match wins. Truview, CPano and Scalypso sources
     * are checked for existence; Recap, PVZ and VPZ paths only for null; plain images, EPano and
     * PDFs are returned unchecked.
     */
    private Path decodeImagePath() {
        if(MimeTypes.isImage(bucketElement.getMimeType()) || MimeTypes.EPANO.is(bucketElement.getMimeType())) {
            return ioService.elementPath(projectPath, project, bucketElement);
        } else if(MimeTypes.TRUVIEW.is(bucketElement.getMimeType()) || MimeTypes.CPANO.is(bucketElement.getMimeType())) {
            var equirectImagePath = ioService.pluginService().cubic2EquiPath(projectPath, project, bucketElement);
            if(equirectImagePath != null && Files.exists(equirectImagePath)) {
                return equirectImagePath;
            }
            return null;
        } else if(MimeTypes.SCALYPSO.is(bucketElement.getMimeType())) {
            var tif = ioService.scalypsoImagePath(projectPath, project, bucketElement);
            if (tif == null || !Files.exists(tif)) return null;
            return tif;
        } else if(MimeTypes.RECAP.is(bucketElement.getMimeType())) {
            var recapImgPath = ioService.recapImagePath(projectPath, project, bucketElement);
            if(recapImgPath == null) return null;
            return recapImgPath;
        } else if(MimeTypes.PVZ.is(bucketElement.getMimeType())) {
            var pvzImgPath = ioService.pvzImagePath(projectPath, project, bucketElement);
            if(pvzImgPath == null) return null;
            return pvzImgPath;
        } else if(MimeTypes.VPZ.is(bucketElement.getMimeType())) {
            var vpzImgPath = ioService.vpzImagePath(projectPath, project, bucketElement);
            if(vpzImgPath == null) return null;
            return vpzImgPath;
        } else if(MimeTypes.isPdf(bucketElement.getMimeType())) {
            return ioService.pluginService().pictureImagePath(projectPath, project, bucketElement);
        }
        return null;
    }

    /**
     * CPano always measures the chosen file and ignores any stored dimension. Other types use the
     * stored dimension only when both width and height are set, and otherwise read the file only
     * for scans and PDFs.
     */
    private Dimension readDimension(Path imagePath) throws IOException {
        if(MimeTypes.CPANO.is(bucketElement)) {
            return ioService.readDimension(imagePath);
        }
        if(bucketElement.getDimension() != null && (bucketElement.getDimension().getWidth() != null && bucketElement.getDimension().getHeight() != null)) {
            return bucketElement.getDimension();
        } else if(Objects.nonNull(imagePath)
                && (MimeTypes.isScan(bucketElement) || MimeTypes.isPdf(bucketElement))) {
            return ioService.readDimension(imagePath);
        }
        return null;
    }
}
