/*
 * Reads the checksum of the element's temp file through the context and records it on both the
 * element and its storage element, so both carry the same value. A read failure stops processing
 * with an exception tied to the element.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.upload;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementIOException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComputeTempFileChecksumProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(ComputeTempFileChecksumProcessor.class);

    @Override
    public void process(final StorageTaskElementContext context) {
        context.debug(logger, "computing temp file checksum");
        String currentChecksum;
        try {
            currentChecksum = context.readTempFileChecksum();
            context.debug(logger, "temp file checksum is {}", currentChecksum);
        } catch (IOException e) {
            // The IOException is wrapped in the unchecked StorageElementIOException with the
            // element, so the checked failure can leave process without a throws clause.
            throw new StorageElementIOException(context.getElement(), e);
        }
        context.getElement().setChecksum(currentChecksum);
        context.getStorageElement().setChecksum(currentChecksum);
    }
}
