/*
 * Rethrows a user cancellation after an element has been closed. It runs only when the error
 * itself is a ConverterInterruptedException, not when one is nested as a cause. It throws the
 * error again so the cancellation propagates beyond the element's post-processing.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.element.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterInterruptedException;

public class ErrorElementThrowerPostProcessor implements PostProcessor<RecapConverterTaskElementContext, ResponseBase> {

    @Override
    public boolean isRunnable(RecapConverterTaskElementContext context, Throwable error) {
        return error != null && error instanceof ConverterInterruptedException;
    }

    @Override
    public void process(RecapConverterTaskElementContext context, ResponseBase response, Throwable error) {
        throw (ConverterInterruptedException)error;
    }
}
