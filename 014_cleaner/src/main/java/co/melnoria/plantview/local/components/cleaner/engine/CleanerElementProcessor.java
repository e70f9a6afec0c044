/*
 * Deletes the current element through the context and logs before and after; any exception from
 * the delete escapes to the engine loop, which marks the element failed.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanerElementProcessor implements CleanerProcessor {
    private static final Logger logger = LoggerFactory.getLogger(CleanerElementProcessor.class);

    @Override
    public void process(final CleanerContext context) {
        logger.info(context.prettyPrintCurrentElement() + " cleaning data");
        context.deleteCurrentElement();
        logger.info(context.prettyPrintCurrentElement() + " done");
    }

}
