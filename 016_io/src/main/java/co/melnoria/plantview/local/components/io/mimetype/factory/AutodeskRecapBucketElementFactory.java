/*
 * In complete mode, reads Recap metadata from the file. When that metadata has coordinates and a
 * panorama is found, it also adds the panorama image's dimension and cubic data. Name and
 * extension come from BasicBucketElementFactory.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.metadata.AutodeskRecapMetadataReader;
import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.mimetype.detector.RecapAssetDetector;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

public class AutodeskRecapBucketElementFactory extends BasicBucketElementFactory {

    public AutodeskRecapBucketElementFactory(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {

        // Truview
        bucketElement.setTruview(AutodeskRecapMetadataReader.read(fromPath));

        // Coordinates gate the panorama lookup; without them no dimension is set.
        if (bucketElement.getTruview().hasCoords()) {

            Optional<Path> panorama = RecapAssetDetector.findPanorama(fromPath);

            if (panorama.isPresent()) {
                // Dimension
                bucketElement.setDimension(ioService.readDimension(panorama.get()));

                // Pano
                bucketElement.setCubic(PanoMetadataReader.read(bucketElement));
            }

        }

    }

}
