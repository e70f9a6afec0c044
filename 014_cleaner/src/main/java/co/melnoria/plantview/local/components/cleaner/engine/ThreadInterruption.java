/*
 * Holds the callback that AbstractCleanerEngine passes to
 * ThreadInterruptionHelper.checkForInterruption before each processor runs.
 */
package co.melnoria.plantview.local.components.cleaner.engine;

import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerProcessorInterruptedException;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;

public class ThreadInterruption {

    // throws a CleanerProcessorInterruptedException whose cause depends on whether the current task is being cancelled
    public static ThreadInterruptionHelper.ThrowerForInterruption thrower = new ThreadInterruptionHelper.ThrowerForInterruption() {
        @Override
        public void throwNow() throws RuntimeException {
            // If no task is bound to the TaskContext, or the task is in any state other than
            // CANCELLING, the cause is TASK_INTERRUPTED. Both causes use
            // CleanerProcessorInterruptedException, which the EndElement and ErrorThrower
            // post-processors treat the same way.
            final Task currentTask = TaskContext.instance().task();
            if (currentTask != null && currentTask.getState().equals(Task.State.CANCELLING)) {
                throw new CleanerProcessorInterruptedException(CleanerProcessorInterruptedException.InterruptionCause.TASK_CANCELLED);
            } else {
                throw new CleanerProcessorInterruptedException(CleanerProcessorInterruptedException.InterruptionCause.TASK_INTERRUPTED);
            }
        }
    };

}
