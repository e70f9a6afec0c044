/*
 * Runs a cleaning job over a CleanerContext's elements. Each element goes through an ordered chain
 * of processors, then through every post-processor along with the throwable that stopped the
 * chain, or null. The constructor fills both lists with the built-in steps before calling
 * configure, so StartElementProcessor comes before any processors that configure appends. A
 * processor's throwable fails only its own element, while one thrown by a post-processor ends the
 * loop and reaches doWork, which reports it in the TaskResult.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.cleaner.async.services.CleanerContext;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.TaskResult;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCleanerEngine implements CleanerEngine {
    protected List<CleanerPostProcessor> postProcessors;
    protected List<CleanerProcessor> processors;

    public AbstractCleanerEngine() {
        super();
        this.basicConfiguration();
        this.configure();
    }

    public abstract void configure();

    @Override
    public TaskResult doWork(final CleanerContext context) {
        Throwable error = null;
        TaskResult taskResult = null;
        try {
            this.process(context);
        } catch (final Throwable t) {
            error = t;
            taskResult = this.buildResult(context, error);
            return taskResult;
        }

        taskResult = this.buildResult(context, error);
        return taskResult;
    }

    @Override
    public List<CleanerProcessor> getProcessors() {
        if (this.processors == null) {
            this.processors = new ArrayList<>();
        }
        return this.processors;
    }

    @Override
    public void setProcessors(final List<CleanerProcessor> processors) {
        this.processors = processors;
    }

    @Override
    public List<CleanerPostProcessor> getPostProcessors() {
        if (this.postProcessors == null) {
            this.postProcessors = new ArrayList<>();
        }
        return this.postProcessors;
    }

    @Override
    public void setPostProcessors(final List<CleanerPostProcessor> postProcessors) {
        this.postProcessors = postProcessors;
    }

    /**
     * configuration applied inside constructor.
     * Subclasses can override the method, but remember that subclass method is invoked before constructor class execution
     */
    public void basicConfiguration() {

        this.addProcessor(new StartElementProcessor());
        this.addPostProcessor(new EndElementPostProcessor());
        this.addPostProcessor(new ErrorThrowerPostProcessor());
        this.addPostProcessor(new MaxErrorReachedPostProcessor(Integer.MAX_VALUE));
    }

    protected void process(final CleanerContext context) {

        // The total is the element count, and targetDone below runs once per element, whether it
        // failed or not.
        TaskContext.instance().withTargetTotal(context.getCleanerTaskElements().size());

        while (context.hasNext()) {
            context.next();

            Throwable error = null;
            try {
                for (final CleanerProcessor cleanerProcessor : this.processors) {
                    // Checked before every processor, so an interruption stops the element
                    // mid-chain and its exception reaches the post-processors as the error.
                    ThreadInterruptionHelper.checkForInterruption(ThreadInterruption.thrower);
                    cleanerProcessor.process(context);
                }
            } catch (final Throwable t) {
                error = t;
            } finally {
                TaskContext.instance().targetDone();
                // Because they run in the finally, post-processors see every element; an exception
                // thrown here leaves the while loop and ends the run.
                for (final CleanerPostProcessor postProcessor : this.postProcessors) {
                    postProcessor.process(context, error);
                }
            }
        }
    }

    protected TaskResult buildResult(final CleanerContext context, final Throwable error) {
        final TaskResult result = new TaskResult();
        // Example: an interruption escaping process gives code 100 with its message and cause; a
        // finished run with one failed element gives 102; a run with no failures sets no code.
        if (error != null) {
            result.setCode(100);
            result.setMessage(error.getMessage());
            result.setCause(error);
        } else if (context.hasElementsInError()) {
            result.setCode(102);
        }

        return result;
    }
}
