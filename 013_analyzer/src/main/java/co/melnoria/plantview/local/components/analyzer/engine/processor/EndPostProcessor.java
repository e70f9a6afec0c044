/*
 * Finishes an analyzer run by setting the task's final state and message from the error passed in.
 * It stamps the end date and presets DONE, then refines that. With no error, any elements counted
 * in error turn the task to ERROR. A no-elements failure keeps DONE and only sets a message.
 * Analyzer or engine interruptions set CANCELLED with a localized message that is copied to the
 * response. Every other error sets ERROR, a detailed message, response code 12 and the resolved
 * cause on the response.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.exception.EngineInterruptedException;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerResponse;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerImportElementException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerInterruptedException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.ExternalJobException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.NoSuchElementToProcessException;
import co.melnoria.tasks.domain.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndPostProcessor implements PostProcessor<AnalyzerContext, AnalyzerResponse> {
    protected static final Logger logger = LoggerFactory.getLogger(EndPostProcessor.class);

    @Override
    public void process(AnalyzerContext context, AnalyzerResponse response, Throwable error) {
        Task task = context.getTask();
        task.setEndDate(TimeUtils.now());
        task.setState(Task.State.DONE);
        if (error == null) {
            // qui vedo se ho elementi in errore e cambio l'esito del task
            long errorsElement = context.countElementsInError();
            if (errorsElement > 0) {
                task.setState(Task.State.ERROR);
                // The verb and the noun suffix both come from FormatUtils.plural on the same
                // count, so the message agrees in number with errorsElement.
                task.setMessage("There " + FormatUtils.plural(errorsElement, "are", "is") + " " + errorsElement + " element" + FormatUtils.plural(errorsElement) + " in error");
            }
        } else if (ThrowableUtils.isInstanceOfCause(error, NoSuchElementToProcessException.class)) {
            // The state stays DONE on this path: an empty run is reported, not treated as a
            // failure, and the response is left unchanged.
            task.setMessage("no elements found to process");
            context.info(logger, task.getMessage());
        } else {
            // è un processo terminato quindi
            AnalyzerInterruptedException aiex = ThrowableUtils.findInstanceOfCause(error, AnalyzerInterruptedException.class);
            if (aiex != null) {
                // Only TASK_CANCELLED and TASK_INTERRUPTED change anything; any other cause leaves
                // the task DONE with its previous message, which is still copied to the response
                // below.
                switch (aiex.getInterruptionCause()) {
                    case TASK_CANCELLED:
                    case TASK_INTERRUPTED:
                        task.setState(Task.State.CANCELLED);
                        task.setMessage(context.getMessageSource().getMessage("msg.analyzer.task.termination.cancelled"));
                        context.warn(logger, "Cancelled!");
                        break;
                }
                response.setMessage(task.getMessage());
            } else {
                EngineInterruptedException eiex = ThrowableUtils.findInstanceOfCause(error, EngineInterruptedException.class);
                if (eiex != null) {
                    // An engine-level interruption is treated the same as a task cancellation,
                    // with the same message key and warning.
                    task.setState(Task.State.CANCELLED);
                    task.setMessage(context.getMessageSource().getMessage("msg.analyzer.task.termination.cancelled"));
                    context.warn(logger, "Cancelled!");
                    response.setMessage(task.getMessage());
                } else {
                    task.setState(Task.State.ERROR);
                    AnalyzerImportElementException acee = ThrowableUtils.findInstanceOfCause(error, AnalyzerImportElementException.class);
                    if (acee != null) {
                        // Metadata carried by an import-element failure is kept on the task so the
                        // error result keeps that context.
                        task.setMetadata(acee.getMetadata());
                    }
                    ExternalJobException eje = ThrowableUtils.findInstanceOfCause(error, ExternalJobException.class);
                    if (eje != null) {
                        // When an external job failed, the cause message and the job's pretty
                        // string are joined with CRLF; otherwise the full stack trace becomes the
                        // message.
                        task.setMessage(ThrowableUtils.resolveCauseMessage(error).concat("\r\n").concat(eje.toPrettyString()));
                    } else {
                        task.setMessage(ThrowableUtils.stackTrace2String(error));
                    }
                    // Code 12 is set only on this generic-error path; the cancelled and
                    // no-elements paths leave the response code as it was.
                    response.setCode(12);
                    response.setError(ThrowableUtils.resolveCause(error));
                    context.error(logger, ThrowableUtils.resolveCause(error));
                }
            }
        }
    }
}
