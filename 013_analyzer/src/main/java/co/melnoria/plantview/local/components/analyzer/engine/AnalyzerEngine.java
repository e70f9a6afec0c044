/*
 * Runs analyzer tasks on the engine adapter with a fixed set of processors and post processors,
 * registered in afterPropertiesSet in the order shown. The engine registers itself as its own
 * event listener, so onStart and onEnd wrap each run. onStart binds the task and task service to
 * the shared TaskContext instance before the context starts with it. onEnd ends the task, resets
 * that TaskContext and closes the context. checkForInterruption stops a run when the thread is
 * interrupted or the persisted task is being cancelled.
 */
package co.melnoria.plantview.local.components.analyzer.engine;

import co.melnoria.components.engines.EngineAdapter;
import co.melnoria.components.engines.events.EngineEventListener;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.analyzer.engine.exception.ThreadInterruption;
import co.melnoria.plantview.local.components.analyzer.engine.processor.AnalyzerTaskElementProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.processor.EndPostProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.processor.LoadTaskElementProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.processor.PluginFolderAllocatorProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.processor.PluginFolderCleanerPostProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.processor.PluginFolderResetProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.processor.StartProcessor;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.service.TaskService;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnalyzerEngine extends EngineAdapter<AnalyzerContext, AnalyzerResponse>
        implements EngineEventListener<AnalyzerContext, AnalyzerResponse>, InitializingBean
{
    protected static final Logger logger = LoggerFactory.getLogger(AnalyzerEngine.class);

    @Autowired
    private TaskService taskService;
    @Autowired
    protected ObjectMapper objectMapper;

    @Override
    public void afterPropertiesSet() throws Exception
    {
        // Sets the adapter's interruption-check flag before any run begins, since this method is
        // invoked once the injected fields are set.
        checkForInterruption = true;
        processors.add(new StartProcessor());
        processors.add(new PluginFolderResetProcessor());
        processors.add(new PluginFolderAllocatorProcessor());
        processors.add(new LoadTaskElementProcessor());
        processors.add(new AnalyzerTaskElementProcessor());

        postProcessors.add(new PluginFolderCleanerPostProcessor());
        postProcessors.add(new EndPostProcessor());

        // Without this registration the onStart and onEnd callbacks below would not be attached as
        // listeners.
        eventListeners.add(this);
    }

    @Override
    public void onStart(AnalyzerContext context)
    {
        // The TaskContext must be bound to this task and service first, because startContext
        // receives that same instance.
        TaskContext.instance().forTask(context.getTask()).withService(taskService);
        context.info(logger, "");
        context.startContext(TaskContext.instance());
    }

    @Override
    public void onEnd(AnalyzerContext context, AnalyzerResponse response)
    {
        // The task is ended before TaskContext is reset, and the context is closed after that.
        taskService.endTask(context.getTask());
        TaskContext.instance().reset();
        context.closeContext();
        context.info(logger, "Ended");
    }

    protected void checkForInterruption()
    {
        // Checks the thread's interrupt state first, then reloads the task from persistence so a
        // cancel request stored elsewhere is seen; a CANCELLING state throws through
        // ThreadInterruption.
        ThreadInterruptionHelper.checkForInterruption(ThreadInterruption.thrower);
        Task taskFromPersistence = TaskContext.instance().taskFromPersistence();
        if (Task.State.CANCELLING.equals(taskFromPersistence.getState()))
            ThreadInterruption.thrower.throwNow();
    }
}
