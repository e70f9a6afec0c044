/*
 * Runs only when the element ended with an E57PvzInterruptedException, and then rethrows that same
 * exception. Any other error leaves this post-processor idle.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.element.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzInterruptedException;

public class ErrorElementThrowerPostProcessor implements PostProcessor<E57PvzTaskElementContext, ResponseBase> {

    @Override
    public boolean isRunnable(E57PvzTaskElementContext context, Throwable error) {
        return error != null && (error instanceof E57PvzInterruptedException);
    }

    @Override
    public void process(E57PvzTaskElementContext context, ResponseBase response, Throwable error) {
        // The cast relies on isRunnable having admitted only this exception type.
        throw E57PvzInterruptedException.class.cast(error);
    }

}
