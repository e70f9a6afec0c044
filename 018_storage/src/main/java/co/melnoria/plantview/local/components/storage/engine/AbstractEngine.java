/*
 * Base for storage engines that run a task through lists of processors. The constructor registers
 * the start processor, the end post-processor and the engine itself as event listener, so a
 * subclass constructor appends its processors after the start processor. onStart binds the shared
 * task context to the task and task service before starting the storage context. onEnd ends the
 * task, clears that binding and then closes the storage context. checkForInterruption checks the
 * thread through the helper, then throws when the persisted task is cancelling.
 */
package co.melnoria.plantview.local.components.storage.engine;

import co.melnoria.components.engines.EngineAdapter;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.storage.engine.processor.EndPostProcessor;
import co.melnoria.plantview.local.components.storage.engine.processor.StartProcessor;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruption;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.service.TaskService;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractEngine extends EngineAdapter<StorageContext, StorageResponse>
		implements EngineEventListener<StorageContext, StorageResponse> {

	@Autowired
	protected TaskService taskService;

	public AbstractEngine() {
		super(true);
		processors.add(new StartProcessor());
		postProcessors.add(new EndPostProcessor());
		eventListeners.add(this);
	}

	abstract Logger getLogger();

	@Override
	public void onStart(StorageContext storageContext) {
		TaskContext.instance().forTask(storageContext.getTask()).withService(taskService);
		storageContext.info(getLogger(), "");
		storageContext.startContext(TaskContext.instance());
	}

	@Override
	public void onEnd(StorageContext storageContext, StorageResponse response) {
		taskService.endTask(storageContext.getTask());
		TaskContext.instance().reset();
		storageContext.closeContext();
		storageContext.info(getLogger(), "Ended");
	}

	protected void checkForInterruption() {
		ThreadInterruptionHelper.checkForInterruption(ThreadInterruption.thrower);
		// The task is reloaded from persistence so that a CANCELLING state stored elsewhere during
		// the run is seen here.
		Task task = TaskContext.instance().taskFromPersistence();
		if (Task.State.CANCELLING.equals(task.getState())) {
			ThreadInterruption.thrower.throwNow();
		}
	}
}
