/*
 * Completes elements for this packaged panorama format. The dimension comes from a companion JPEG
 * named after the element, the cubic metadata from the element, and the format metadata from the
 * file itself.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.metadata.VpzMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public class VpzBucketElementFactory extends BasicBucketElementFactory {

    public VpzBucketElementFactory(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {
        // An element named "p2" whose file is /site/p2.vpz gets its dimension from /site/p2.jpg.
        // The path must have a parent folder.
        bucketElement.setDimension(ioService.readDimension(fromPath.getParent()
                .resolve(bucketElement.getName().concat(".").concat("jpg"))));
        bucketElement.setCubic(PanoMetadataReader.read(bucketElement));
        bucketElement.setTruview(VpzMetadataReader.read(fromPath));
    }

}
