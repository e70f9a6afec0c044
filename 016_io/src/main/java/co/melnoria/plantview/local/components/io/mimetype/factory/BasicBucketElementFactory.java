/*
 * Sets the element name and extension from the path and adds nothing in complete mode.
 * BucketElementBuilder uses it for the document, video, CAD, archive and similar types.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.nio.file.Path;

public class BasicBucketElementFactory extends BucketElementFactoryAdapter {

    public BasicBucketElementFactory(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElement(BucketElement bucketElement, Path fromPath, MimeTypes type) {
        bucketElement.setName(getFileName(fromPath));
        bucketElement.setExt(getFileExt(fromPath));
    }

}
