/*
 * Builds cubic panorama elements. The name comes from the face map wrapper for the path rather
 * than the file name. Complete mode adds the image dimension, cubic data read through the face
 * map, and EXIF metadata.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapService;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapWrapper;
import co.melnoria.plantview.local.components.io.metadata.ExifMetadataReader;
import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public class CPanoBucketElementFactory extends AbstractBucketElementFactory {

    /**
     * Obtained from ioService.faceMapService() when BucketElementBuilder creates this factory.
     */
    private CPanoFaceMapService faceMapHandler;

    public CPanoBucketElementFactory(IOService ioService, CPanoFaceMapService faceMapHandler) {
        super(ioService);
        this.faceMapHandler = faceMapHandler;
    }

    @Override
    protected void decorateBucketElement(BucketElement bucketElement, Path fromPath, MimeTypes type) {

        // Figuro il nome del bucketElement secondo le possibilità nella faceMap
        CPanoFaceMapWrapper faceWrapper = faceMapHandler.getWrapper(fromPath);
        // The element name comes from the face map entry for this path, so it can differ from the
        // file's own name.
        bucketElement.setName(faceWrapper.getElementName());
        bucketElement.setExt(getFileExt(fromPath));

    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {

        // Dimension
        bucketElement.setDimension(ioService.readDimension(fromPath));

        // Cubic
        bucketElement.setCubic(PanoMetadataReader.read(faceMapHandler, bucketElement, fromPath));

        // Exif
        bucketElement.setExif(ExifMetadataReader.read(fromPath));

    }

}
