/*
 * Builds elements for scans whose data sits in sibling files sharing one base name. Decoration
 * encodes a target string from the element and path. Completion reads the dimension from the
 * sibling .jpg and the scan metadata from the sibling .scp, storing the latter in the truview
 * slot.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.metadata.ScalypsoMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.mimetype.detector.ScalypsoAssetDetector;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public class ScalypsoBucketElementFactory extends BasicBucketElementFactory {

    public ScalypsoBucketElementFactory(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElement(BucketElement bucketElement, Path fromPath, MimeTypes type) {
        super.decorateBucketElement(bucketElement, fromPath, type);
        // Runs after the base decoration, so the encoded target sees whatever the base factory
        // already set on the element.
        bucketElement.setTarget(ScalypsoAssetDetector.encodeTarget(bucketElement, fromPath));
    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {
        bucketElement.setDimension(ioService.readDimension(fromPath.getParent()
                .resolve(bucketElement.getName().concat(".").concat("jpg"))));
        // This path is built from the element name, like the image path above: name "s1" under
        // /data gives /data/s1.scp.
        Path scpPath = fromPath.getParent()
                    .resolve(bucketElement.getName().concat(".").concat("scp"));
        bucketElement.setTruview(ScalypsoMetadataReader.read(scpPath));
    }

}
