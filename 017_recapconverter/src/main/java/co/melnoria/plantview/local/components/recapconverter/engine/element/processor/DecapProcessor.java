/*
 * Runs the decap step for elements whose action is DECAP, through the context's runDecap. Any
 * throwable from that call is first checked for a thread interruption cause, then logged and
 * wrapped as an element decap exception. A response reported as KO also fails the element, with
 * the response attached so its error messages can reach the element's message.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;
import co.melnoria.plantview.local.components.recapconverter.exception.ThreadInterruption;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.plantview.local.components.recapconverter.io.decap.DecapResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DecapProcessor implements Processor<RecapConverterTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(DecapProcessor.class);

    @Override
    public boolean isRunnable(RecapConverterTaskElementContext context) {
        return context.isElementAction(RecapScene.Action.DECAP);
    }

    @Override
    public void process(RecapConverterTaskElementContext context) {
        context.info(logger, "Running decap command");

        Throwable error = null;
        DecapResponse decapResponse = null;
        try {
            // 3 is the attempt limit: at most three decap calls, with a 3 second wait after each
            // licensing error.
            decapResponse = context.runDecap(logger, 3);
        } catch (Throwable t) {
            ThreadInterruptionHelper.checkForInterruptionExceptionCause(t, ThreadInterruption.thrower);
            error = t;
        }

        if (error != null) {
            context.error(logger, "Command ended with error: {}", ThrowableUtils.prettyPrintShort(error));
            throw ConverterExceptionFactory.elementDecapException(error, context.getElement());
        }

        context.info(logger, "Command ended, exit code {}", decapResponse.getExitValue());
        if (decapResponse.isKo()) {
            // Here error is always null, so the exception carries the response instead of a cause.
            // EndElementPostProcessor then lists the response's error messages.
            throw ConverterExceptionFactory.elementDecapException(error, context.getElement(), decapResponse);
        }
    }
}
