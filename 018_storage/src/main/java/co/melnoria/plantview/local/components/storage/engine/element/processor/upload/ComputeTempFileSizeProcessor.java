/*
 * Reads the byte size of the element's temp file through the context, writes it to both the
 * element and its storage element, and logs it in readable units. An I/O failure is rethrown as a
 * StorageElementIOException tied to the element.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.upload;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementIOException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComputeTempFileSizeProcessor implements Processor<StorageTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(ComputeTempFileSizeProcessor.class);

    @Override
    public void process(final StorageTaskElementContext context) {
        context.debug(logger, "computing temp file size");
        // The zero only satisfies definite assignment; the catch always throws, so this value is
        // never stored.
        long size = 0;
        try {
            size = context.readTempFileSize();
        } catch (IOException e) {
            // Wrapping keeps the original IOException as the cause and attaches the element to the
            // failure.
            throw new StorageElementIOException(context.getElement(), e);
        }
        context.getElement().setSize(size);
        context.getStorageElement().setSize(size);
        context.debug(logger, "temp file size is {}", FormatUtils.formatByteUnits(size));
    }
}
