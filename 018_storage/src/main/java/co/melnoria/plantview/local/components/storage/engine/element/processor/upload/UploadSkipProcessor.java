/*
 * Decides whether an element still needs uploading. An element flagged as uploaded whose storage
 * file exists is stopped with a skip exception. Otherwise the file on the workspace disk is
 * checked by the inherited existsOnDiskWorkspace, and each listed problem state becomes a
 * StorageUploadException with its own message.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.upload;

import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.engine.element.processor.AbstractSkipProcessor;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.plantview.local.components.storage.exceptions.StorageUploadException;
import co.melnoria.storage.domain.StorageElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UploadSkipProcessor extends AbstractSkipProcessor {

    private static final Logger logger = LoggerFactory.getLogger(UploadSkipProcessor.class);

    @Override
    public void process(StorageTaskElementContext context) {
        final StorageElement storageElement = context.getStorageElement();
        // A null uploaded flag counts as not uploaded; the flag is checked for null before it is
        // unboxed, so no NullPointerException arises.
        if (storageElement.getUploaded() != null && storageElement.getUploaded() && context.existsStorageFile()) {
            throw StorageExceptionFactory.elementSkipException(context.getElement(), "Already uploaded");
        }
        // Reached only when the element was not skipped; this block only logs whether the element
        // is uploaded but missing on the server, or not uploaded at all.
        if (storageElement.getUploaded() != null && storageElement.getUploaded()) {
            if (!context.existsStorageFile()) {
            	context.debug(logger, "not found on storage server");
            }
        } else {
            context.debug(logger, "not yet uploaded");
        }

        // The disk check runs both for uploaded-but-missing elements and for elements never
        // uploaded.
        DiskState currentDiskState = existsOnDiskWorkspace(context);
        switch (currentDiskState) {
            case FILE_NOT_FOUND:
                throw new StorageUploadException("File not found: ".concat(context.getFile().toAbsolutePath().toString()));
            case CHECKSUM_IO_ERROR:
                throw new StorageUploadException("Input/Output checksum error");
            case CPANO_FACE_MISSING_ERROR:
                throw new StorageUploadException("One or more cubic images are missing");
            case SCALYPSO_FILE_MISSING_ERROR:
                throw new StorageUploadException("One or more Scalypso files are missing");
            case RECAP_FILE_MISSING_ERROR:
                throw new StorageUploadException("One or more Recap files or folder are missing");
            case PVZ_FILE_MISSING_ERROR:
                throw new StorageUploadException("PVZ file or panorama is missing");
            case VPZ_FILE_MISSING_ERROR:
                throw new StorageUploadException("VPZ file or panorama is missing");
            case CHECKSUM_MISMATCHING:
                throw new StorageUploadException("Mismatch error: It's not the same file that it was previously analyzed!");
            // Any state not listed above ends here, and processing continues without an exception.
            default: {
                context.info(logger, "ready to be uploaded");
            }
        }
    }

    /**
     * Supplies this class's logger for the abstract getLogger declared by AbstractSkipProcessor.
     */
    @Override
    protected Logger getLogger() {
        return logger;
    }

}
