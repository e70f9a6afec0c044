/*
 * ThrowerForInterruption bound to the one TaskContext given at construction, unlike
 * ThreadInterruption.thrower; throwNow delegates to ThreadInterruption.throwNow with that context.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.tasks.TaskContext;

public class ThreadInterruptionThrower implements ThreadInterruptionHelper.ThrowerForInterruption {
	private TaskContext taskContext;
	public ThreadInterruptionThrower(TaskContext taskContext) {
		this.taskContext = taskContext;
	}
	@Override
	public void throwNow() throws RuntimeException {
		ThreadInterruption.throwNow(taskContext);
	}

}
