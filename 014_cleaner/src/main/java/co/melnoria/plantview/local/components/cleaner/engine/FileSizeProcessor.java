/*
 * Reads the current element's file size through the context, stores it on the element and calls
 * updateCurrentElement, logging the formatted size.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.components.string.FormatUtils;
import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerIOException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSizeProcessor implements CleanerProcessor {
    private static final Logger logger = LoggerFactory.getLogger(FileSizeProcessor.class);

    @Override
    public void process(final CleanerContext context) {
        Long size;
        logger.info(context.prettyPrintCurrentElement() + " reading file size");

        try {
            size = context.readCurrentElementFileSize();
        } catch (final IOException e) {
            // Wrapping the checked IOException lets it leave process; the engine records it as
            // this element's error and skips the processors after this one.
            throw new CleanerIOException("file size", e);
        }
        context.currentElement().setSize(size);
        context.updateCurrentElement();

        logger.info(context.prettyPrintCurrentElement() + " done, size=" + FormatUtils.formatByteUnits(size));
    }
}
