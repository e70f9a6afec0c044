/*
 * Completes elements for this packaged panorama format. It reads the size of a companion JPEG
 * beside the file, applies set2x1 to that dimension, derives cubic metadata from the element and
 * reads the format's own metadata from the file itself.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.metadata.PvzMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public class PvzBucketElementFactory extends BasicBucketElementFactory {

    public PvzBucketElementFactory(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {
        // The element's name, not the file's, picks the image: name "site1" with fromPath
        // /scans/x.pvz reads /scans/site1.jpg. fromPath must have a parent folder.
        bucketElement.setDimension(ioService.readDimension(fromPath.getParent()
                .resolve(bucketElement.getName().concat(".").concat("jpg"))));
        bucketElement.getDimension().set2x1();
        bucketElement.setCubic(PanoMetadataReader.read(bucketElement));
        bucketElement.setTruview(PvzMetadataReader.read(fromPath));
    }

}
