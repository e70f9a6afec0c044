/*
 * Compares the checksum the IO service reads from the downloaded temp file with the checksum
 * expected on the task element. When they differ it throws DownloadChecksumMismatchException
 * carrying both values; a failure to read the checksum is wrapped as StorageElementIOException.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.download;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.DownloadChecksumMismatchException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementIOException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyTempFileChecksumProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(VerifyTempFileChecksumProcessor.class);

    @Override
    public void process(StorageTaskElementContext context) {
        String tempFileChecksum = null;
        try {
            tempFileChecksum = context.getIOService().readChecksum(context.getTempFile());
        } catch (IOException e) {
            throw new StorageElementIOException(context.getElement(), e);
        }
        StorageTaskElement taskElement = context.getElement();
        // equals is called on the expected checksum, so the element must carry a non-null one; a
        // null value read from the file simply counts as a mismatch.
        if (!taskElement.getChecksum().equals(tempFileChecksum)) {
            context.error(logger, "temp file checksum mismatch, expected={} - read={}", taskElement.getChecksum(), tempFileChecksum);
            throw new DownloadChecksumMismatchException(taskElement.getChecksum(), tempFileChecksum);
        }
    }
}
