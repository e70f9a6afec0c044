/*
 * Pulls queued analyzer elements through a chain of processors and then post-processors that the
 * ConsumerEngine base class runs, and listens to that chain's events itself. When a timed job
 * processor finishes, its elapsed time is written into the element's audit record, which is then
 * synced. A failed UpdateElementPostProcessor triggers EndElementPostProcessor directly, and each
 * finished element is reported to the task context through the payload. Interruption checks look
 * at both the root context's interruption thrower and the task state read back from persistence.
 * Errors other than AnalyzerInterruptedException are wrapped as AnalyzerException, and a worker's
 * final error is logged as either an interruption or a failure.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.queue;

import co.melnoria.components.auditing.domain.AuditAnalyzerElement;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngine;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.PostProcessorErrorEvent;
import co.melnoria.components.engines.events.ProcessorDoneEvent;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor.EndElementPostProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor.ErrorElementThrowerPostProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor.JobCleanerPostProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor.UpdateElementPostProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.BucketElementExclusionProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ChecksumReaderProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.Cube2EquiJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.CubeTileJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.Equi2CubicJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.FillTo2x1JobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.InfoElementProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.JobCleanerProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.Pdf2ImageJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.PluginChecksumReaderProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ScalypsoTo2x1JobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ScanModuleRequiredProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.StartElementProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ThumblerJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ZoomifyTilesJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerInterruptedException;
import co.melnoria.tasks.domain.Task;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the engine and as its own event listener. The Runnable contract is what lets a
 * worker thread drive it.
 */
public class AnalyzerConsumerEngine
        extends
        ConsumerEngine<AnalyzerTaskElementContext, ResponseBase, AnalyzerQueueMessage, AnalyzerConsumerPayload>
        implements
        EngineEventListener<AnalyzerTaskElementContext, ResponseBase>,
        Runnable {

    protected static final Logger logger = LoggerFactory.getLogger(AnalyzerConsumerEngine.class);

    /**
     * Fills the inherited processors and postProcessors lists in the order written here. It
     * registers itself as a listener last, once both lists are complete.
     */
    public AnalyzerConsumerEngine(int index, AnalyzerConsumerPayload payload) {
        super(index, payload);
        processors.add(new StartElementProcessor());
        processors.add(new BucketElementExclusionProcessor());
        processors.add(new ScanModuleRequiredProcessor());
        processors.add(new ChecksumReaderProcessor());
        processors.add(new InfoElementProcessor());

        // One ObjectMapper from the root context is handed to every job processor built below, so
        // they all share it.
        ObjectMapper objectMapper = payload.rootContext().getObjectMapper();
        processors.add(new FillTo2x1JobProcessor(objectMapper));
        processors.add(new ScalypsoTo2x1JobProcessor(objectMapper));
        processors.add(new Equi2CubicJobProcessor(objectMapper));
        processors.add(new Cube2EquiJobProcessor(objectMapper));
        processors.add(new CubeTileJobProcessor(objectMapper));

        processors.add(new Pdf2ImageJobProcessor(objectMapper));

        processors.add(new ZoomifyTilesJobProcessor(objectMapper));

        processors.add(new ThumblerJobProcessor(objectMapper));

        processors.add(new JobCleanerProcessor());
        processors.add(new PluginChecksumReaderProcessor());

        // The post-processors are kept in this list so that onProcessorError can look up
        // EndElementPostProcessor by its class later.
        postProcessors.add(new UpdateElementPostProcessor());
        postProcessors.add(new EndElementPostProcessor());
        postProcessors.add(new JobCleanerPostProcessor());
        postProcessors.add(new ErrorElementThrowerPostProcessor());

        eventListeners.add(this);
    }

    /**
     * Matches the finished processor by simple class name and stores the elapsed time in the
     * matching audit field. For example, a done event from ChecksumReaderProcessor that took 120
     * ms sets checksumElapsed to 120 and then syncs the element once. Processors with no branch
     * here, such as StartElementProcessor, FillTo2x1JobProcessor or JobCleanerProcessor, cause no
     * audit write and no sync.
     */
    public void onProcessorDone(ProcessorDoneEvent<AnalyzerTaskElementContext> event) {
        AnalyzerTaskElementContext elementContext = event.getContext();
        Optional<String> currentProcessorNameOpt = elementContext.getProcessorSimpleName();
        // An empty processor name means the event is ignored entirely.
        if (currentProcessorNameOpt.isPresent()) {
            String currentProcessorName = currentProcessorNameOpt.get();
            AuditAnalyzerElement auditElement = elementContext.getAuditElement();
            long elapsed = event.getElapsed();
            boolean sync = false;
            if (ChecksumReaderProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setChecksumElapsed(elapsed);
            } else if (ScalypsoTo2x1JobProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setPanoTo2x1Elapsed(elapsed);
            } else if (Equi2CubicJobProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setEqui2CubicElapsed(elapsed);
            } else if (CubeTileJobProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setCubeTileElapsed(elapsed);
            } else if (Cube2EquiJobProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setCube2EquiElapsed(elapsed);
            } else if (Pdf2ImageJobProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setPdf2ImageElapsed(elapsed);
            } else if (ZoomifyTilesJobProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setZoomifyTilesElapsed(elapsed);
            } else if (ThumblerJobProcessor.class.getSimpleName().equals(currentProcessorName)) {
                sync = true;
                auditElement.setThumblerElapsed(elapsed);
            }
            // The sync runs at most once per event, and only when one of the timed branches
            // matched.
            if (sync) {
                elementContext.syncElement();
            }
        }
    }

    /**
     * Processor errors go no further here than ThreadInterruptionHelper, which inspects the
     * error's causes using the root context's interruption thrower.
     */
    public void onProcessorError(ProcessorErrorEvent<AnalyzerTaskElementContext> event) {
        ThreadInterruptionHelper.checkForInterruptionExceptionCause(event.getError(),
                payload.rootContext().getInterruptionThrower());
    }

    public void onProcessorError(
            PostProcessorErrorEvent<AnalyzerTaskElementContext, ResponseBase> event) {
        // Only a failure in UpdateElementPostProcessor gets special handling. The event's context,
        // response and error are passed straight to EndElementPostProcessor, so the element can
        // still be ended. Failures in any other post-processor are left alone here.
        if (event.getProcessor() instanceof UpdateElementPostProcessor) {
            Optional<EndElementPostProcessor> eepp =
                    get(postProcessors, EndElementPostProcessor.class);
            // If EndElementPostProcessor is not in the list, nothing happens.
            if (eepp.isPresent()) {
                eepp.get().process(event.getContext(), event.getResponse(), event.getError());
            }
        }
    }

    @Override
    public void onEnd(AnalyzerTaskElementContext context, ResponseBase response) {
        // Counts one finished target on the task context by way of the payload.
        payload.targetDone();
    }

    /*
     * Checks the interruption thrower first, then the persisted task state: a task being
     * cancelled is interrupted through the same thrower.
     */

    protected void checkForInterruption() {
        // The thrower is consulted first, before the persistence read below.
        ThreadInterruptionHelper
                .checkForInterruption(payload.rootContext().getInterruptionThrower());
        // Last but not the least, we check for new task's state
        Task taskFromPersistence = payload.rootContext().getTaskContext().taskFromPersistence();
        // The task is re-read from persistence on each call, so a cancellation made elsewhere is
        // seen here. Any state other than CANCELLING lets the method return normally.
        if (Task.State.CANCELLING.equals(taskFromPersistence.getState())) {
            // Thrown directly through the central interruption thrower.
            payload.rootContext().getInterruptionThrower().throwNow();
        }
    }

    /**
     * A null error passes through unchanged. An AnalyzerInterruptedException is returned as is, so
     * it stays recognisable as an interruption. Anything else is wrapped with
     * AnalyzerExceptionFactory.wrapException, which keeps the original as cause and reuses its
     * message.
     */
    protected Throwable resolveEngineError(Throwable engineError) {
        if (engineError != null && !(engineError instanceof AnalyzerInterruptedException)) {
            return AnalyzerExceptionFactory.wrapException(engineError);
        }
        return engineError;
    }

    protected Logger getLogger() {
        return logger;
    }

    /**
     * Uses the error field inherited from the base engine, and a null error logs nothing. An
     * AnalyzerInterruptedException anywhere in the cause chain is logged at info level. Any other
     * error is logged at error level as a short pretty-printed form.
     */
    protected void onWorkerEnd() {
        if (error != null) {
            if (ThrowableUtils.isInstanceOfCause(error, AnalyzerInterruptedException.class)) {
                payload.rootContext().info(logger, "Iterrupted!");
            } else {
                payload.rootContext().error(logger, "Error catched: {}",
                        ThrowableUtils.prettyPrintShort(error, false));
            }
        }
    }
}
