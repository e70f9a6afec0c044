/*
 * Finishes each element after its chain: stamps the end date, sets DONE or FAILED from the error,
 * and calls endCurrentElement in every case.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerProcessorInterruptedException;
import co.melnoria.tasks.domain.util.TaskElement;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndElementPostProcessor implements CleanerPostProcessor {

    protected static final Logger logger = LoggerFactory.getLogger(EndElementPostProcessor.class);

    @Override
    public void process(final CleanerContext context, final Throwable error) {
        context.currentElement().setEndDate(new Date());
        if (error == null) {
            context.currentElement().setState(TaskElement.State.DONE);
        } else if (error instanceof CleanerProcessorInterruptedException) {
            context.currentElement().setState(TaskElement.State.FAILED);
        } else {
            this.decodeErrorMessage(context, error);
            logger.error(context.prettyPrintCurrentElement(), error);
        }

        context.endCurrentElement();
        logger.info(context.prettyPrintCurrentElement() + " ended");
    }

    /**
     * The element's message comes from the resolved cause, while the stored stack trace is built
     * from the outer error and so keeps the full chain of wrappers.
     */
    protected void decodeErrorMessage(final CleanerContext context, final Throwable error) {
        context.currentElement().setState(TaskElement.State.FAILED);
        final Throwable cause = ThrowableUtils.resolveCause(error);
        context.currentElement().setMessage(ThrowableUtils.prettyPrintShort(cause));
        context.currentElement().setStackTrace(ThrowableUtils.stackTrace2String(error));
    }
}
