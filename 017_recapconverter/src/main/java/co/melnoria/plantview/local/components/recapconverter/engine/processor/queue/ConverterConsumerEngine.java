/*
 * Runs each queued recap-conversion task element through a fixed chain of processors followed by
 * post-processors, as one worker of a consumer engine. The engine registers itself as its own
 * event listener, so processor errors and element completion come back into this class. On a
 * processor error, the error is handed to the shared interruption helper. On completion, the
 * payload marks one target done on the task context. Interruption checks combine the thread's
 * interruption state with the task's persisted state, so a cancellation recorded elsewhere stops
 * the worker. Errors other than converter interruptions are wrapped before the base engine handles
 * them.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor.queue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngine;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.engine.element.RecapConverterTaskElementContext;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.CleanExistingDataProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.CreateSupportTempCacheProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.DecapProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.EndElementPostProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.ErrorElementThrowerPostProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.StartElementProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.SupportFilesProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.SupportTempCacheFilesProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.element.processor.XmlTransformProcessor;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterExceptionFactory;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterInterruptedException;
import co.melnoria.tasks.domain.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as engine, event listener and Runnable at once; workerIdx and payload are passed unchanged
 * to the base consumer engine.
 */
public class ConverterConsumerEngine extends ConsumerEngine<RecapConverterTaskElementContext, ResponseBase, ConverterQueueMessage, ConverterConsumerPayload> implements
        EngineEventListener<RecapConverterTaskElementContext, ResponseBase>, Runnable {

    protected final static Logger logger = LoggerFactory.getLogger(ConverterConsumerEngine.class);

    public ConverterConsumerEngine(int workerIdx, ConverterConsumerPayload payload) {
        super(workerIdx, payload);

        // The order of these add calls sets the order of entries in the processors list, so a new
        // step must be inserted at its intended position.
        this.processors.add(new StartElementProcessor());
        this.processors.add(new CleanExistingDataProcessor());
        this.processors.add(new CreateSupportTempCacheProcessor());
        this.processors.add(new DecapProcessor());
        this.processors.add(new SupportFilesProcessor());
        this.processors.add(new SupportTempCacheFilesProcessor());
        this.processors.add(new XmlTransformProcessor());

        // Post-processors go in a separate list from the main processors, with the end-of-element
        // step registered before the error thrower.
        this.postProcessors.add(new EndElementPostProcessor());
        this.postProcessors.add(new ErrorElementThrowerPostProcessor());

        // Without this self-registration, neither onProcessorError nor onEnd below would be called
        // by the base engine's event dispatch.
        this.eventListeners.add(this);
    }

    @Override
    public void onProcessorError(ProcessorErrorEvent<RecapConverterTaskElementContext> event) {
        // Passes the failing processor's error with the root context's interruption thrower, the
        // same thrower checkForInterruption uses, so both paths share one interruption mechanism.
        ThreadInterruptionHelper.checkForInterruptionExceptionCause(event.getError(), payload.rootContext().getInterruptionThrower());
    }

    @Override
    public void onEnd(RecapConverterTaskElementContext rootContext, ResponseBase result) {
        // Each finished element counts as one completed target on the task context.
        payload.targetDone();
    }

    @Override
    protected void checkForInterruption() {
        // The thread check comes first and needs no storage access; the task is then reloaded from
        // persistence on every call, so each check costs a read.
        ThreadInterruptionHelper.checkForInterruption(payload.rootContext().getInterruptionThrower());
        Task task = this.payload.rootContext().getTaskContext().taskFromPersistence();
        // Only the CANCELLING state triggers the thrower here; other states let work continue.
        if (Task.State.CANCELLING.equals(task.getState()))
            this.payload.rootContext().getInterruptionThrower().throwNow();
    }

    @Override
    protected Throwable resolveEngineError(Throwable error) {
        final Throwable throwable;
        // A null error stays null, and a ConverterInterruptedException is returned as is so an
        // interruption is not disguised as a conversion failure.
        if (error != null && !(error instanceof ConverterInterruptedException))
            throwable = ConverterExceptionFactory.wrapException(error);
        else
            throwable = error;
        return throwable;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected void onWorkerEnd() {
        // A null error means the worker ended normally and nothing is logged; an interruption
        // found anywhere in the cause chain is logged at info level instead of as an error.
        if (error != null) {
            if (ThrowableUtils.isInstanceOfCause(error, ConverterInterruptedException.class))
                payload.rootContext().info(logger, "Iterrupted!");
            else
                payload.rootContext().error(logger, "Error catched: {}", new Object[] { ThrowableUtils.prettyPrintShort(error, false) });
        }
    }

}
