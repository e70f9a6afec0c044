/*
 * Consumer that runs each queued element through its own pipeline. The processors are start,
 * external PVZ and external VPZ, followed by the end, interrupted-element cleaner and
 * error-thrower post-processors, added in that order. It listens to its own events, so every ended
 * element advances the task's done count and each processor error is checked for an interruption
 * cause. Cancellation comes from either thread interruption or a persisted task state of
 * CANCELLING, both raised through the root context's shared interruption thrower.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.processor.queue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngine;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.engine.element.E57PvzTaskElementContext;
import co.melnoria.plantview.local.components.e57pvz.engine.element.processor.EndElementPostProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.element.processor.ErrorElementThrowerPostProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.element.processor.ExternalE57PvzProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.element.processor.ExternalE57VpzProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.element.processor.InterruptedElementCleanerPostProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.element.processor.StartElementProcessor;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzCompressorExceptionFactory;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzInterruptedException;
import co.melnoria.tasks.domain.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class E57PvzConsumerEngine extends ConsumerEngine<E57PvzTaskElementContext, ResponseBase,
        E57PvzQueueMessage, E57PvzConsumerPayload> implements EngineEventListener<E57PvzTaskElementContext, ResponseBase>, Runnable
{

    protected final static Logger logger = LoggerFactory.getLogger(E57PvzConsumerEngine.class);

    public E57PvzConsumerEngine(int index, E57PvzConsumerPayload payload) {
        super(index, payload);
        processors.add(new StartElementProcessor());
        processors.add(new ExternalE57PvzProcessor());
        processors.add(new ExternalE57VpzProcessor());
        postProcessors.add(new EndElementPostProcessor());
        postProcessors.add(new InterruptedElementCleanerPostProcessor());
        postProcessors.add(new ErrorElementThrowerPostProcessor());

        eventListeners.add(this);
    }

    @Override
    public void onProcessorError(ProcessorErrorEvent<E57PvzTaskElementContext> event) {
        // Passes the error to ThreadInterruptionHelper with the root context's interruption
        // thrower, so an error caused by interruption can surface as the task's interruption.
        ThreadInterruptionHelper.checkForInterruptionExceptionCause(
                event.getError(),
                ((E57PvzContext)payload.rootContext()).getInterruptionThrower()
        );
    }

    @Override
    public void onEnd(E57PvzTaskElementContext context, ResponseBase response) {
        // Counts each ended element toward the target total set by the task element processor.
        payload.targetDone();
    }

    @Override
    protected void checkForInterruption() {
        ThreadInterruptionHelper.checkForInterruption(((E57PvzContext)payload.rootContext()).getInterruptionThrower());
        // The task is reread from persistence on each check, so a CANCELLING state set elsewhere
        // stops this consumer at its next check.
        Task taskFromPersistence = ((E57PvzContext)payload.rootContext()).getTaskContext().taskFromPersistence();
        if (Task.State.CANCELLING.equals(taskFromPersistence.getState())) {
            ((E57PvzContext)payload.rootContext()).getInterruptionThrower().throwNow();
        }
    }

    @Override
    protected Throwable resolveEngineError(Throwable engineError) {
        // Other errors are wrapped as compressor exceptions; null and E57PvzInterruptedException
        // pass through unchanged, keeping the interruption type visible to later checks.
        if (engineError != null && !(engineError instanceof E57PvzInterruptedException)) {
            return E57PvzCompressorExceptionFactory.wrapException(engineError);
        }
        return engineError;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected void onWorkerEnd() {
        // Logs once per worker: an interruption anywhere in the error's cause chain is logged as
        // info, anything else as an error with a short printout.
        if (error != null) {
            if (ThrowableUtils.isInstanceOfCause(error, E57PvzInterruptedException.class)) {
                ((E57PvzContext)payload.rootContext()).info(logger, "Iterrupted!");
            }
            else {
                ((E57PvzContext)payload.rootContext()).error(logger, "Error catched: {}", ThrowableUtils.prettyPrintShort(error, false));
            }
        }
    }

}
