/*
 * Finishes each element after its processors run. It stamps the end date, then marks the element
 * DONE when there is no error, or FAILED with a user message and stack trace decoded from the
 * error, and finally calls endElement to persist and publish the outcome. Decoding searches the
 * cause chain in a fixed order: decap, then ReCap build, then user cancellation, and the first
 * match decides the message. Any other error gets the resolved cause message and, when requested,
 * an error log.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterElementDecapException;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterElementRecapBuildException;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterInterruptedException;
import co.melnoria.tasks.domain.util.TaskElement;

import java.util.Date;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndElementPostProcessor implements PostProcessor<RecapConverterTaskElementContext, ResponseBase> {

    protected static final Logger logger = LoggerFactory.getLogger(EndElementPostProcessor.class);

    @Override
    public void process(RecapConverterTaskElementContext context, ResponseBase response, Throwable error) {
        // Set before endElement, because endElement copies the end date into the audit record.
        context.getElement().setEndDate(new Date());
        if (error == null) {
            context.getElement().setState(TaskElement.State.DONE);
        } else {
            decodeErrorMessage(context, error, true);
        }

        context.endElement();
    }

    public void decodeErrorMessage(RecapConverterTaskElementContext context, Throwable error, boolean printUnhandledException) {
        RecapConverterTaskElement current = context.getElement();
        // FAILED is set first, so every branch below, including the early returns, leaves the
        // element failed.
        current.setState(TaskElement.State.FAILED);

        //-- Gestione specifica per decap
        ConverterElementDecapException decapx = (ConverterElementDecapException) ThrowableUtils.findInstanceOfCause(error, ConverterElementDecapException.class);
        if (decapx != null) {
            // Scene "S1" with response errors "a" and "b" gives "Error running decap on S1\na\nb",
            // then two blank lines and the retry hint.
            String message = "Error running decap on " + decapx.getCurrent().getSceneName() + "\n";
            if (decapx.getDecapResponse() != null && decapx.getDecapResponse().hasErrors()) {
                message += decapx.getDecapResponse().getErrorMessages().stream().collect(Collectors.joining("\n"));
            }
            //-- altrimenti, se non ci sono messaggi di errore, visualizzo cosa ho in causa.
            else if (decapx.getCause() != null) {
                // Used only when the response has no error messages; it prints the decap exception
                // itself rather than its cause.
                message += ThrowableUtils.prettyPrintShort(decapx) + "\n";
            }

            message += "\n\nTry to run ReCap Process again!";

            current.setMessage(message);
            current.setStackTrace(ThrowableUtils.stackTrace2String(decapx));
            return;
        }

        //-- Gestione specifica per build
        ConverterElementRecapBuildException buildx = (ConverterElementRecapBuildException) ThrowableUtils.findInstanceOfCause(error, ConverterElementRecapBuildException.class);
        if (buildx != null) {
            String message = "Error running ReCap Build on " + buildx.getCurrent().getSceneName() + "\n";
            if (buildx.getCause() != null) {
                // The cause message is resolved from the original error passed in, not from
                // buildx.
                message += ThrowableUtils.resolveCauseMessage(error);
            } else if (buildx.getMessage() != null) {
                message += buildx.getMessage();
            }
            current.setMessage(message);
            current.setStackTrace(ThrowableUtils.stackTrace2String(buildx));
            return;
        }

        ConverterInterruptedException cex = (ConverterInterruptedException) ThrowableUtils.findInstanceOfCause(error, ConverterInterruptedException.class);
        if (cex != null) {
            // A cancellation stores only this message, with no stack trace and no log.
            current.setMessage("ReCap converter was cancelled by the user");
            return;
        }

        current.setMessage(ThrowableUtils.resolveCauseMessage(error));
        current.setStackTrace(ThrowableUtils.stackTrace2String(error));

        //-- quindi "unhandled"
        if (printUnhandledException) {
            // Reached only for errors matching none of the three handled types.
            context.error(logger, error);
        }
    }
}
