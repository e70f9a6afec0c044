/*
 * Template for turning a path and its detected MimeTypes into a BucketElement. build fills in the
 * bucket, id and mime type, then calls the subclass name hook. In complete mode it also calls the
 * costly subclass hook and sets the size. The thumbnail and tile attributes are applied last in
 * both modes. Subclasses supply the two abstract hooks and share the name helpers.
 */
package co.melnoria.plantview.local.components.io.mimetype.factory;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.mimetype.utils.ElementSizeUtils;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.plantview.local.components.io.service.PluginService;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.projects.domain.BaseBucketElement;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;

import java.io.IOException;
import java.nio.file.Path;

public abstract class AbstractBucketElementFactory implements BucketElementFactory {

    protected IOService ioService;
    protected PluginService pluginService;

    public AbstractBucketElementFactory(IOService ioService) {
        this.ioService = ioService;
        // The plugin service is taken from ioService once, at construction.
        this.pluginService = ioService.pluginService();
    }

    protected abstract void decorateBucketElement(BucketElement bucketElement, Path fromPath, MimeTypes type);

    protected abstract void decorateBucketElementComplete(BucketElement bucketElement, Path fromPath, MimeTypes type)
            throws IOException;

    @Override
    public BucketElement build(Bucket bucket, Path fromPath, MimeTypes type, boolean complete) throws IOException {

        BucketElement bucketElement = new BucketElement();

        // Bucket
        bucketElement.setBucket(bucket);

        // Id
        bucketElement.setId(BaseBucketElement.BucketElementId.with(
                bucket.getId().getProjectId(),
                bucket.getId().getHash(),
                getFileNameHash(fromPath)));

        // MimeType
        bucketElement.setMimeType(type.mimeType());

        // Decorate
        decorateBucketElement(bucketElement, fromPath, type);

        // Size is computed after the subclass's complete hook, because sizeOf receives the element
        // as decorated so far.
        if (complete) {

            decorateBucketElementComplete(bucketElement, fromPath, type);

            decorateBucketElementCommonsComplete(bucketElement, fromPath, type);

        }

        // Runs after complete decoration, so for Recap types the dimension checked inside is the
        // one that hook set.
        decorateBucketElementCommons(bucketElement, fromPath, type);

        return bucketElement;

    }

    protected void decorateBucketElementCommons(BucketElement bucketElement, Path fromPath, MimeTypes type) {

        // Recap elements without a valid dimension get no thumbnail or tile attributes.
        if (type.isRecap() && bucketElement.getDimension().notValid()) {
            return;
        }

        if (type.hasThumbs()) {
            pluginService.setThumbnailAttribute(bucketElement, fromPath);
        }
        if (type.hasTiles()) {
            pluginService.setTilesAttribute(bucketElement, fromPath);
        }

    }

    protected void decorateBucketElementCommonsComplete(BucketElement bucketElement, Path fromPath, MimeTypes type) {

        bucketElement.setSize(ElementSizeUtils.sizeOf(bucketElement, fromPath));

    }

    /**
     * Keeps the extension, unlike getFileName, so names differing only by extension get distinct
     * element hashes.
     */
    protected String getFileNameHash(Path path) {
        return path.getFileName().toString();
    }

    protected String getFileName(Path path) {
        return FilenameUtils.getName(path);
    }

    /**
     * Same computation as getFileNameHash: the last path element.
     */
    protected String getFolderName(Path path) {
        return path.getFileName().toString();
    }

    protected String getFileExt(Path path) {
        return FilenameUtils.getOriginalExtension(path);
    }

}
