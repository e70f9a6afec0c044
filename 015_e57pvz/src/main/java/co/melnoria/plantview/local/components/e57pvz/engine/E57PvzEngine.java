/*
 * Wires the scan conversion engine: on bean initialization it registers three processors and one
 * post-processor in a fixed order, and subscribes itself as its own event listener. onStart binds
 * the shared TaskContext singleton to the context's task and the task service, then starts the
 * context. onEnd ends the task, resets that singleton and closes the context. checkForInterruption
 * stops work when the thread is interrupted and also when the persisted task has moved to the
 * cancelling state, so a cancel stored elsewhere reaches a running job.
 */
package co.melnoria.plantview.local.components.e57pvz.engine;

import co.melnoria.components.engines.EngineAdapter;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.e57pvz.engine.processor.E57PvzTaskElementProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.processor.EndPostProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.processor.LoadScanElementProcessor;
import co.melnoria.plantview.local.components.e57pvz.engine.processor.StartProcessor;
import co.melnoria.plantview.local.components.e57pvz.exception.ThreadInterruption;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.service.TaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class E57PvzEngine extends EngineAdapter<E57PvzContext, E57PvzResponse>
		implements EngineEventListener<E57PvzContext, E57PvzResponse>, InitializingBean {

	protected static final Logger logger = LoggerFactory.getLogger(E57PvzEngine.class);

	@Autowired
	private TaskService taskService;

	@Override
	public void afterPropertiesSet() throws Exception {
		// This flag comes from EngineAdapter and is set here before the processor lists are
		// filled.
		this.checkForInterruption = true;
		this.processors.add(new StartProcessor());
		this.processors.add(new LoadScanElementProcessor());
		this.processors.add(new E57PvzTaskElementProcessor());

		this.postProcessors.add(new EndPostProcessor());

		// Because the engine registers itself as a listener, its own onStart and onEnd receive the
		// engine's lifecycle events.
		this.eventListeners.add(this);

	}

	@Override
	public void onStart(E57PvzContext context) {
		// TaskContext.instance() is shared state, so it must be configured before startContext
		// reads it; onEnd resets it.
		TaskContext.instance().forTask(context.getTask()).withService(taskService);

		context.info(logger, "");
		context.startContext(TaskContext.instance());
	}

	@Override
	public void onEnd(E57PvzContext context, E57PvzResponse response) {

		taskService.endTask(context.getTask());

		TaskContext.instance().reset();
		context.closeContext();
		context.info(logger, "Ended");
	}
	
	protected void checkForInterruption() {
		ThreadInterruptionHelper.checkForInterruption(ThreadInterruption.thrower);

		Task taskFromPersistence = TaskContext.instance().taskFromPersistence();
		// The task state is reloaded from persistence on each check, so a cancel written by
		// another caller is seen here.
		if (Task.State.CANCELLING.equals(taskFromPersistence.getState())) {
			ThreadInterruption.thrower.throwNow();
		}
	}

}
