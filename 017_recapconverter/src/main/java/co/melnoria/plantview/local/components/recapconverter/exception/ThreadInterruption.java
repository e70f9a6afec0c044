/*
 * Turns a pending interruption into a ConverterInterruptedException whose cause depends on the
 * task's state. thrower looks up the context through TaskContext.instance() each time it fires,
 * while ThreadInterruptionThrower keeps the context it was given.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;

/**
 * A thread interruption wrapper hiding the internal {@link TaskContext}.
 */

public class ThreadInterruption {

	public static final ThreadInterruptionHelper.ThrowerForInterruption thrower =
			new ThreadInterruptionHelper.ThrowerForInterruption() {

				@Override
				public void throwNow() throws RuntimeException {
					ThreadInterruption.throwNow(TaskContext.instance());
				}

			};

	/**
	 * Always throws; when the context has no task the cause is TASK_INTERRUPTED.
	 */
	public static void throwNow(TaskContext ctx) {
		Task task = ctx.task();
		if (task != null && task.getState().equals(Task.State.CANCELLING)) {
			throw new ConverterInterruptedException(
					ConverterInterruptedException.InterruptionCause.TASK_CANCELLED);
		} else {
			throw new ConverterInterruptedException(
					ConverterInterruptedException.InterruptionCause.TASK_INTERRUPTED);
		}
	}

}
