/*
 * Picks which interruption exception to throw from a task context's current task. throwNow never
 * returns normally.
 */
package co.melnoria.plantview.local.components.analyzer.engine.exception;

import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;

public class ThreadInterruption {

    /**
     * Looks up TaskContext.instance() each time throwNow is called, not when this field is
     * created.
     */
    public static final ThreadInterruptionHelper.ThrowerForInterruption thrower = new ThreadInterruptionHelper.ThrowerForInterruption() {
        @Override
        public void throwNow() throws RuntimeException {
            ThreadInterruption.throwNow(TaskContext.instance());
        }
    };

    public static void throwNow(TaskContext taskContext) throws RuntimeException {
        Task currentTask = taskContext.task();
        // Only a non-null task in CANCELLING state gives TASK_CANCELLED. A null task, or any other
        // state, falls through to TASK_INTERRUPTED.
        if (currentTask != null && currentTask.getState().equals(Task.State.CANCELLING)) {
            throw new AnalyzerInterruptedException(
                    AnalyzerInterruptedException.InterruptionCause.TASK_CANCELLED);
        }
        throw new AnalyzerInterruptedException(
                AnalyzerInterruptedException.InterruptionCause.TASK_INTERRUPTED);
    }
}
