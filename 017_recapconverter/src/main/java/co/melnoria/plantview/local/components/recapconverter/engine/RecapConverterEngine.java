/*
 * Runs a recap conversion through the EngineAdapter base and registers its pipeline once bean
 * properties are set. The processors are registered in this order: start, recap scene loading,
 * per-element conversion and a global XML transform, with one end post-processor. The engine also
 * registers itself as an event listener. onStart binds the thread's TaskContext to the task and
 * starts the context. onEnd ends the task, resets the TaskContext and closes the context.
 */
package co.melnoria.plantview.local.components.recapconverter.engine;

import co.melnoria.components.engines.EngineAdapter;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.EndPostProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.GlobalXmlTransformProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.LoadRecapSceneProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.RecapConverterTaskElementProcessor;
import co.melnoria.plantview.local.components.recapconverter.engine.processor.StartProcessor;
import co.melnoria.plantview.local.components.recapconverter.exception.ThreadInterruption;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.service.TaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RecapConverterEngine
extends EngineAdapter<RecapConverterContext, RecapConverterResponse>
implements EngineEventListener<RecapConverterContext, RecapConverterResponse>, InitializingBean {

	protected static final Logger logger = LoggerFactory.getLogger(RecapConverterEngine.class);

	@Autowired
	private TaskService taskService;

	public void afterPropertiesSet() throws Exception {
		// Sets the inherited checkForInterruption flag; the order of the adds below fixes the
		// processor sequence.
		checkForInterruption = true;
		processors.add(new StartProcessor()); // start
		processors.add(new LoadRecapSceneProcessor());
		processors.add(new RecapConverterTaskElementProcessor()); // conversion
		processors.add(new GlobalXmlTransformProcessor()); // conversion
		postProcessors.add(new EndPostProcessor()); // end
		eventListeners.add(this);
	}

	@Override
	public void onStart(RecapConverterContext context) {
		// The TaskContext must be bound before startContext, which reads TaskContext.instance() to
		// build its interruption thrower.
		TaskContext.instance().forTask(context.getTask()).withService(taskService);
		context.info(logger, "");
		context.startContext(TaskContext.instance());
	}

	@Override
	public void onEnd(RecapConverterContext context, RecapConverterResponse response) {
		// The task is ended before closeContext, which copies the task's end date, state and
		// message into the audit record.
		taskService.endTask(context.getTask());
		TaskContext.instance().reset();
		context.closeContext();
		context.info(logger, "Ended");
	}

	/**
	 * Throws through ThreadInterruption.thrower when the thread is interrupted. It also reloads
	 * the task from persistence on every call and throws when that stored state is CANCELLING, so
	 * a cancel saved elsewhere stops the run.
	 */
	protected void checkForInterruption() {
		ThreadInterruptionHelper.checkForInterruption(ThreadInterruption.thrower);
		Task taskFromPersistence = TaskContext.instance().taskFromPersistence();
		if (Task.State.CANCELLING.equals(taskFromPersistence.getState())) {
			ThreadInterruption.thrower.throwNow();
		}
	}

}
