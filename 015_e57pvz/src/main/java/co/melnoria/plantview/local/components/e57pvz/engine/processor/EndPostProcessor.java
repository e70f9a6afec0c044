/*
 * Sets the task's final state, message and response once the pipeline ends, whether or not it
 * failed. The end date and DONE are set first and then refined by the first matching case: no
 * error, no scans found, a task-level interruption, an engine interruption, or any other error.
 * Cause checks search the error's cause chain, so wrapped exceptions still match.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.exception.EngineInterruptedException;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzResponse;
import co.melnoria.plantview.local.components.e57pvz.exception.E57PvzInterruptedException;
import co.melnoria.plantview.local.components.e57pvz.exception.NoSuchScanElementFoundException;
import co.melnoria.plantview.local.components.e57pvz.exception.NoSuchScanToCompressFoundException;
import co.melnoria.tasks.domain.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndPostProcessor implements PostProcessor<E57PvzContext, E57PvzResponse>
{
	protected final static Logger logger = LoggerFactory.getLogger(EndPostProcessor.class);

    @Override
	public void process(E57PvzContext context, E57PvzResponse response, Throwable error)
	{
        Task task = context.getTask();
        task.setEndDate(TimeUtils.now());
        task.setState(Task.State.DONE);
	    // Without an error, the run still becomes ERROR when any element failed; the message
	    // states the count, with singular or plural wording chosen by FormatUtils.plural.
	    if (error == null) {
	        long elementsInError = context.countElementsInError();
	        if (elementsInError > 0) {
                task.setState(Task.State.ERROR);
                task.setMessage("There "
                        .concat(FormatUtils.plural(elementsInError, "are", "is"))
                        .concat(" ")
                        .concat(String.valueOf(elementsInError))
                        .concat(" element")
                        .concat(FormatUtils.plural(elementsInError))
                        .concat(" in error")
                );
            }
	        return;
        }

        // Finding no scans is not a failure: the state stays DONE and only the task message is
        // set, not the response message.
        if (ThrowableUtils.isInstanceOfCause(error, NoSuchScanElementFoundException.class, NoSuchScanToCompressFoundException.class)) {
            task.setMessage("no scans found to process");
            context.info(logger, task.getMessage());
            return;
        }

	    E57PvzInterruptedException e57iex = ThrowableUtils.findInstanceOfCause(error, E57PvzInterruptedException.class);
	    if (e57iex != null) {
            // Only the two cancellation causes change the state; any other cause keeps DONE, and
            // the response still copies whatever message the task holds.
            switch (e57iex.getInterruptionCause()) {
                case TASK_CANCELLED:
                case TASK_INTERRUPTED:
                    task.setState(Task.State.CANCELLED);
                    task.setMessage(context.getMessageSource().getMessage("msg.e57pvz.task.termination.cancelled"));
                    context.warn(logger, "Cancelled!");
                    break;
            }
            response.setMessage(task.getMessage());
            return;
        }
        EngineInterruptedException eiex = ThrowableUtils.findInstanceOfCause(error, EngineInterruptedException.class);
        if (eiex != null) {
            task.setState(Task.State.CANCELLED);
            task.setMessage(context.getMessageSource().getMessage("msg.e57pvz.task.termination.cancelled"));
            context.warn(logger, "Cancelled!");
            response.setMessage(task.getMessage());
            return;
        }

        // generic error
        task.setState(Task.State.ERROR);
        task.setMessage(ThrowableUtils.stackTrace2String(error));
        response.setCode(12);
        response.setError(ThrowableUtils.resolveCause(error));

        context.error(logger, ThrowableUtils.resolveCause(error));
	}
}
