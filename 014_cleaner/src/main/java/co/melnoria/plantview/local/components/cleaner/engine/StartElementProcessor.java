/*
 * Marks the current element as started by setting its init date and WORKING state, then calling
 * startCurrentElement. The engine's basic configuration adds it first, so it runs before the other
 * built-in and configured processors for each element.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;
import co.melnoria.tasks.domain.util.TaskElement;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartElementProcessor implements CleanerProcessor {

    private static final Logger logger = LoggerFactory.getLogger(StartElementProcessor.class);

    @Override
    public void process(final CleanerContext context) {
        logger.info(context.prettyPrintCurrentElement() + " starting");

        context.currentElement().setInitDate(new Date());
        context.currentElement().setState(TaskElement.State.WORKING);
        context.startCurrentElement();
    }
}
