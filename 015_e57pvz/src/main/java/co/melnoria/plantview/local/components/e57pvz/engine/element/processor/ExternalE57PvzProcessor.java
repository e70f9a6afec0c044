/*
 * Runs the PVZ compressor for elements whose output type is PVZ. Any exception is first passed to
 * the thread interruption helper with the parent context's interruption thrower, then recorded and
 * logged. A recorded exception, or a response with a positive code, is then thrown as an element
 * compression exception. Only a run that neither throws nor reports a positive code goes on to
 * remove the other format's output when in replace mode.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzCompressorExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExternalE57PvzProcessor implements Processor<E57PvzTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(ExternalE57PvzProcessor.class);

    @Override
    public boolean isRunnable(E57PvzTaskElementContext context) {
        return E57PvzTaskElement.OutputType.PVZ.equals(context.getElement().getOutputType());
    }

    @Override
    public void before(E57PvzTaskElementContext context) {
        context.info(logger, "running pvz");
    }

    @Override
    public void process(E57PvzTaskElementContext context) {

        Throwable error = null;
        BaseJobResponse response = null;
        try {

            response = context.runE57PvzCompressor();

        } catch (Exception x) {

            ThreadInterruptionHelper.checkForInterruptionExceptionCause(x, ((E57PvzContext) context.getParentContext()).getInterruptionThrower());

            error = x;
        }

        if (error != null) {
            context.error(logger, "execution ended with error", error);
        } else {
            context.info(logger, "done");
        }

        // This throws on failure, so the cleanup on the next line runs only after a successful
        // run.
        this.resolveElementState(context, response, error);
        context.cleanOtherFormatDataOnReplace(logger);
    }

    private void resolveElementState(E57PvzTaskElementContext context, BaseJobResponse response, Throwable error) {

        if (error != null) {
            throw E57PvzCompressorExceptionFactory.elementCompressionException(error, context.getElement());
        }

        // A code of 0 or below counts as success; code 1, for example, throws with the response
        // attached.
        if (response.getCode() > 0) {
            throw E57PvzCompressorExceptionFactory.elementCompressionException(context.getElement(), response);
        }
    }
}
