/*
 * Interruption thrower bound to a given `TaskContext` instead of resolving
 * `TaskContext.instance()` when it fires.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.tasks.TaskContext;

public class ThreadInterruptionThrower implements ThreadInterruptionHelper.ThrowerForInterruption {

    private TaskContext taskContext;

    public ThreadInterruptionThrower(TaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * Always throws an `E57PvzInterruptedException` and never returns normally.
     */
    @Override
    public void throwNow() throws RuntimeException {

        // throw the exception
        ThreadInterruption.throwNow(taskContext);
    }
}
