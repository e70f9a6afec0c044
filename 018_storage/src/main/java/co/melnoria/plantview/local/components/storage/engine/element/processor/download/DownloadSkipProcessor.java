/*
 * Decides whether an element's download should be skipped. A skip is signalled by throwing the
 * skip exception from StorageExceptionFactory, and a checksum read failure by throwing
 * StorageDownloadException; returning normally lets the download go ahead. process first requires
 * the remote element to be marked uploaded, then branches on whether the parent StorageContext is
 * a workspace. Workspaces are checked against local disk state and shadows; otherwise only online
 * MIME types qualify, and their local cache state is checked. The disk-state checks come from
 * AbstractSkipProcessor.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.download;

import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.engine.element.processor.AbstractSkipProcessor;
import co.melnoria.plantview.local.components.storage.exceptions.StorageDownloadException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.storage.domain.StorageElement;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadSkipProcessor extends AbstractSkipProcessor {

    private static final Logger logger = LoggerFactory.getLogger(DownloadSkipProcessor.class);

    @Override
    public void process(StorageTaskElementContext context) {
        StorageTaskElement element = context.getElement();
        StorageElement storageElement = context.getStorageElement();
        // A null uploaded flag counts the same as false, so such elements are skipped as not yet
        // uploaded.
        if (Objects.isNull(storageElement.getUploaded()) || !storageElement.getUploaded()) {
            throw StorageExceptionFactory.elementSkipException(context.getElement(), "not yet uploaded");
        }
        context.debug(logger, "uploaded at {}",
                TimeUtils.FORMAT_DATE_TIME.format(storageElement.getUploadDate()));
        BucketElement bucketElement = context.getBucketElement();

        if (((StorageContext)context.getParentContext()).isWorkspace()) {
            skipForWorkspace(context);
        } else {
            // The skip message records the MIME type name and whether the element has the cache
            // property, to show why a non-workspace element was refused.
            if (!MimeTypes.isOnlineType(bucketElement)) {
                throw StorageExceptionFactory.elementSkipException(
                        element,
                        "element cannot be downloaded, type: "
                                .concat(MimeTypes.of(bucketElement).name())
                                .concat(", cache=")
                                .concat(String.valueOf(MimeTypes.hasCacheProperty(bucketElement)))
                );
            }
            skipForOnlineType(context);
        }
    }

    /**
     * Skips only when the disk state is NORMAL and shadows exist; NORMAL without shadows, and
     * every other state except CHECKSUM_IO_ERROR, falls through to the download.
     */
    protected void skipForWorkspace(StorageTaskElementContext context) {
        boolean existsShadows = existsShadows(context);
        DiskState currentDiskState = existsOnDiskWorkspace(context);
        switch (currentDiskState) {
            case CHECKSUM_IO_ERROR:
                throw new StorageDownloadException("Input/Output checksum error");
            case NORMAL:
                if (existsShadows) {
                    throw StorageExceptionFactory.elementSkipException(context.getElement(), "element already exists");
                }
                break;
            default:
                break;
        }
        // The "and its cache is missing" suffix is added only when no shadows exist.
        context.debug(logger, "not found on local disk{} ", existsShadows ? "" : " and its cache is missing");
    }

    /**
     * Unlike the workspace case, a NORMAL state alone is enough to skip here; a missing thumbnail
     * or tiles checksum also skips, and any remaining state proceeds to the download.
     */
    protected void skipForOnlineType(StorageTaskElementContext context) {
        StorageTaskElement element = context.getElement();
        DiskState currentDiskState = existsOnDiskOnline(context);
        switch (currentDiskState) {
            case CHECKSUM_IO_ERROR:
                throw new StorageDownloadException("Input/Output checksum error");
            case NORMAL:
                throw StorageExceptionFactory.elementSkipException(element, "element cache already exists");
            case THUMBNAIL_CHECKSUM_MISSING_ERROR:
                throw StorageExceptionFactory.elementSkipException(element, "thumbnail checksum missing");
            case TILES_CHECKSUM_MISSING_ERROR:
                throw StorageExceptionFactory.elementSkipException(element, "tiles checksum missing");
            default:
                break;
        }
        context.debug(logger, "cache not found on local disk");
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }
}
