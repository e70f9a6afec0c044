/*
 * Finalizes a task element after its processors run. It stamps the end date, marks the element
 * DONE when there was no error or FAILED otherwise, and then calls endElement to persist and
 * publish. On failure it searches the cause chain for known exception types and sets a localized
 * message and stack trace. The checks run in a fixed priority: compressor execution error, then
 * compressor element error, then interruption, then any other error.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.element.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzCompressorElementException;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzCompressorElementExecutionException;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzInterruptedException;
import co.melnoria.tasks.domain.util.TaskElement;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndElementPostProcessor implements PostProcessor<E57PvzTaskElementContext, ResponseBase> {

    protected static final Logger logger = LoggerFactory.getLogger(EndElementPostProcessor.class);

    @Override
    public void process(E57PvzTaskElementContext context, ResponseBase response, Throwable error) {

        // The end date must be set before endElement, which copies it into the audit record.
        context.getElement().setEndDate(new Date());

        if (error == null) {
            context.getElement().setState(TaskElement.State.DONE);
        } else {
            this.decodeAndPrintErrorMessage(context, error);
        }

        context.endElement();
    }

    protected void decodeAndPrintErrorMessage(E57PvzTaskElementContext context, Throwable error) {

        E57PvzTaskElement element = context.getElement();
        element.setState(TaskElement.State.FAILED);

        E57PvzCompressorElementExecutionException ceex = (E57PvzCompressorElementExecutionException)ThrowableUtils.findInstanceOfCause(error, E57PvzCompressorElementExecutionException.class);
        if (ceex != null) {
            String message = context.getMessageSource().getMessage("lbl.e57pvz.task.element.failed.generic_error");
            BaseJobResponse externalResponse = ceex.getCompressorResponse();
            // The compressor's own message is appended to the generic label; a label L and message
            // M give "L: M".
            if (externalResponse.getMessage() != null) {
                message = message.concat(": ").concat(externalResponse.getMessage());
            }

            element.setMessage(message);

            // The compressor's error text is stored as the stack trace only when it is present.
            if (externalResponse.getError() != null) {
                element.setStackTrace(externalResponse.getError());
            }

        } else {

            // Wraps some other failure: the message uses the wrapped cause's message, and the
            // stack trace is taken from the wrapper itself.
            E57PvzCompressorElementException cex = (E57PvzCompressorElementException)ThrowableUtils.findInstanceOfCause(error, E57PvzCompressorElementException.class);
            if (cex != null) {
                String message = context.getMessageSource().getMessage("lbl.e57pvz.task.element.failed.generic_error")
                    .concat(": ").concat(ThrowableUtils.resolveCauseMessage(cex.getCause()));
                element.setMessage(message);

                element.setStackTrace(ThrowableUtils.stackTrace2String(cex));

            } else {

                E57PvzInterruptedException interruptedCause = (E57PvzInterruptedException)ThrowableUtils.findInstanceOfCause(error, E57PvzInterruptedException.class);
                // A cancelled element gets only the cancel message; no stack trace is stored and
                // nothing is logged at error level.
                if (interruptedCause != null) {
                    element.setMessage(context.getMessageSource().getMessage("lbl.e57pvz.task.element.failed.cancelled"));
    
                } else {

                    // This is the only branch that logs here, because the compressor processors
                    // already log their own errors.
                    element.setMessage(ThrowableUtils.resolveCauseMessage(error));
                    element.setStackTrace(ThrowableUtils.stackTrace2String(error));
                    context.error(logger, error);
                }
            }

        }
            
    }

}
