/*
 * Shared base for the download and upload consumer engines, which work on StorageQueueMessage
 * items from the queue held in StorageConsumerPayload. It reacts to processor errors and element
 * ends as its own listener and gives subclasses a check that stops work when the task is
 * interrupted or marked as cancelling. It keeps interruption errors unwrapped while wrapping all
 * others, and logs the worker's final error.
 */
package co.melnoria.plantview.local.components.storage.engine.element.queue;

import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.engines.concurrent.ConsumerEngine;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.engines.events.ProcessorErrorEvent;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;
import co.melnoria.plantview.local.components.storage.exceptions.StorageInterruptedException;
import co.melnoria.tasks.domain.Task;

public abstract class StorageConsumerEngine
        extends ConsumerEngine<StorageTaskElementContext, ResponseBase, StorageQueueMessage, StorageConsumerPayload>
        implements EngineEventListener<StorageTaskElementContext, ResponseBase>, Runnable {

    public StorageConsumerEngine(int index, StorageConsumerPayload payload) {
        super(index, payload);
    }

    public void onProcessorError(ProcessorErrorEvent<StorageTaskElementContext> event) {
        // Passes each processor error, together with the interruption thrower shared through the
        // root context, to ThreadInterruptionHelper for its interruption-cause check.
        ThreadInterruptionHelper.checkForInterruptionExceptionCause(event.getError(), payload.rootContext().getInterruptionThrower());
    }

    @Override
    public void onEnd(StorageTaskElementContext context, ResponseBase response) {
        // Runs once per finished element and advances the task's done count through the payload.
        payload.targetDone();
    }

    protected void checkForInterruption() {
        ThreadInterruptionHelper.checkForInterruption(payload.rootContext().getInterruptionThrower());
        // The task is reloaded from persistence on every call, so a cancel requested elsewhere by
        // setting the state to CANCELLING stops this worker at its next check.
        Task taskFromPersistence = payload.rootContext().getTaskContext().taskFromPersistence();
        if (Task.State.CANCELLING.equals(taskFromPersistence.getState())) {
            payload.rootContext().getInterruptionThrower().throwNow();
        }
    }

    protected Throwable resolveEngineError(Throwable engineError) {
        // Null and StorageInterruptedException come back unchanged so they keep their type; any
        // other error is wrapped by StorageExceptionFactory.
        if (engineError == null || engineError instanceof StorageInterruptedException) {
            return engineError;
        }

        return StorageExceptionFactory.wrapException(engineError);
    }

    protected void onWorkerEnd() {
        if (this.error != null) {

            // An interruption anywhere in the cause chain is logged at info level only; other
            // errors get a short one-line form and then the full error.
            if (ThrowableUtils.isInstanceOfCause(this.error, StorageInterruptedException.class)) {
                payload.rootContext().info(getLogger(), "Iterrupted!");
            } else {
                payload.rootContext().error(getLogger(), "Error catched: {}", ThrowableUtils.prettyPrintShort(this.error, false));
                payload.rootContext().error(getLogger(), this.error);
            }
        }
    }

}
