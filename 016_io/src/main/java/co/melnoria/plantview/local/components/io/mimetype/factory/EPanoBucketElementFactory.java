/*
 * Fills in an element for this panorama kind once its file is known. Decoration is left to the
 * base factory. Completion reads the pixel dimension through the IO service, then the cubic
 * panorama metadata, then the EXIF data, all from the same path.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.metadata.ExifMetadataReader;
import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public class EPanoBucketElementFactory extends BasicBucketElementFactory {

    public EPanoBucketElementFactory(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElement(BucketElement bucketElement, Path fromPath, MimeTypes type) {
        super.decorateBucketElement(bucketElement, fromPath, type);
    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {
        // The dimension is set first, before the element itself is handed to the panorama metadata
        // reader.
        bucketElement.setDimension(ioService.readDimension(fromPath));
        bucketElement.setCubic(PanoMetadataReader.read(bucketElement, fromPath));
        bucketElement.setExif(ExifMetadataReader.read(fromPath));
    }

}
