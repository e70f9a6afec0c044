/*
 * Describes a folder-based panorama. The element takes the folder's name and a fixed TruView.xml
 * target. Completion parses the cube-map XML inside that folder, then derives the cubic data and
 * the dimension from it.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.metadata.TruviewMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Dimension;

import java.io.IOException;
import java.nio.file.Path;

public class TruviewBucketElementFactory extends AbstractBucketElementFactory {

    /**
     * This name is resolved inside fromPath, so here fromPath is the panorama folder, not a file.
     */
    public static final String CUBE_MAP_META = "CubeMapMeta.xml";

    public TruviewBucketElementFactory(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElement(BucketElement bucketElement, Path fromPath, MimeTypes type) {
        bucketElement.setName(getFolderName(fromPath));
        bucketElement.setTarget("TruView.xml");
    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {
        // This must run before the last line, which builds the dimension from the parsed truview's
        // cubic size.
        bucketElement.setTruview(TruviewMetadataReader.read(ioService.truviewMarkupService(), fromPath.resolve(CUBE_MAP_META)));
        bucketElement.setCubic(PanoMetadataReader.read(bucketElement));
        bucketElement.setDimension(new Dimension(bucketElement.getTruview().getCubicSize()));
    }

}
