/*
 * Implements both decoration hooks as no-ops, so a subclass overrides only the hook it needs. Used
 * directly, build gives an element with just the bucket, id, mime type and common attributes, plus
 * size in complete mode.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public class BucketElementFactoryAdapter extends AbstractBucketElementFactory {

    public BucketElementFactoryAdapter(IOService ioService) {
        super(ioService);
    }

    @Override
    protected void decorateBucketElement(BucketElement bucketElement, Path fromPath, MimeTypes type) {
        // nothing
    }

    @Override
    protected void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException {
        // nothing
    }

}
