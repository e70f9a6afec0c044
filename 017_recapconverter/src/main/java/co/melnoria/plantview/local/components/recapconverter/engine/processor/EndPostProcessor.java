/*
 * Sets the final task state, message and response once the conversion engine finishes, with or
 * without an error. The task first gets its end date and DONE. The checks then run in a fixed
 * order and the first match wins: no error, no recap found, unsupported scenes, converter
 * interruption, engine interruption, and finally any other error. Only the last case sets a
 * response code and error, and only the two interruption cases copy the task message to the
 * response.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.exception.EngineInterruptedException;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterResponse;
import co.melnoria.plantview.local.components.recapconverter.exception.ConverterInterruptedException;
import co.melnoria.plantview.local.components.recapconverter.exception.NoSuchRecapToConvertFoundException;
import co.melnoria.plantview.local.components.recapconverter.exception.UnsupportedRecapSceneFoundException;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.tasks.domain.Task;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndPostProcessor implements PostProcessor<RecapConverterContext, RecapConverterResponse> {

    protected static final Logger logger = LoggerFactory.getLogger(EndPostProcessor.class);

	@Override
	public void process(RecapConverterContext context, RecapConverterResponse response, Throwable error) {
		Task task = context.getTask();

		task.setEndDate(TimeUtils.now());
        task.setState(Task.State.DONE);

        // No error found in processing
        if ( error == null ) {
        	// Without a thrown error the task still becomes ERROR if any element failed, and
        	// FormatUtils.plural picks the verb and suffix from the count to build a message of
        	// the form "There <verb> N element<suffix> in error".
        	long elementsInError = context.countElementsInError();

        	if ( elementsInError > 0 ) {
        		task.setState(Task.State.ERROR);
        		task.setMessage(
        				"There ".concat(
        						FormatUtils.plural(elementsInError, "are", "is"))
        								.concat(" ")
        								.concat(String.valueOf(elementsInError))
        									.concat(" element")
        									.concat(FormatUtils.plural(elementsInError))
        									.concat(" in error")
        				);
        	}

        	return;
        }

        if ( ThrowableUtils.isInstanceOfCause(error, NoSuchRecapToConvertFoundException.class) ) {
            // The task stays DONE here: finding nothing to convert is reported, not treated as a
            // failure.
            task.setMessage("no recap found to process");

        	context.info(logger, task.getMessage());

            return;
        }

        UnsupportedRecapSceneFoundException ursex = ThrowableUtils.findInstanceOfCause(error, UnsupportedRecapSceneFoundException.class);
        if ( ursex != null ) {
        	List<RecapScene> unsupportedScenes = ursex.getScenes();
        	// distinct lists each short path once even when several scenes share one project, and
        	// the lines are joined with newlines, e.g. "- a.rcp\n- b.rcp".
        	String recapFiles = unsupportedScenes.stream().map(rs -> "- ".concat(rs.getShortPath())).distinct().collect(Collectors.joining("\n"));

        	task.setState(Task.State.ERROR);
        	task.setMessage(context.getMessageSource().getMessage("msg.recap.converter.task.termation.error.unsupported_scenes", new Object[] { recapFiles }));

        	context.info(logger, task.getMessage());

        	return;
        }

        ConverterInterruptedException ciex = ThrowableUtils.findInstanceOfCause(error, ConverterInterruptedException.class);
        if ( ciex != null ) {

            // Only TASK_CANCELLED and TASK_INTERRUPTED switch to CANCELLED; any other cause keeps
            // DONE and leaves the task message unchanged, yet that message is still copied to the
            // response.
            switch ( ciex.getInterruptionCause() ) {
            	case TASK_CANCELLED:
            	case TASK_INTERRUPTED:
				task.setState(Task.State.CANCELLED);
				task.setMessage(context.getMessageSource().getMessage("msg.recap.converter.task.termination.cancelled"));
            			context.warn(logger, "Cancelled!");
				break;
            	default:
				break;
			}

            response.setMessage(task.getMessage());

            return;
        }

        EngineInterruptedException eiex = ThrowableUtils.findInstanceOfCause(error, EngineInterruptedException.class);
        if ( eiex != null ) {
			task.setState(Task.State.CANCELLED);
			task.setMessage(context.getMessageSource().getMessage("msg.recap.converter.task.termination.cancelled"));
        	context.warn(logger, "Cancelled!");
            response.setMessage(task.getMessage());

            return;
        }

        task.setState(Task.State.ERROR);
        task.setMessage(ThrowableUtils.stackTrace2String(error));
        // Fallback for any other error: the full stack trace goes to the task, while code 12 and
        // the resolved cause go to the response.
        response.setCode(12);
        response.setError(ThrowableUtils.resolveCause(error));
        context.error(logger, ThrowableUtils.resolveCause(error));
	}

}
