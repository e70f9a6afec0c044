/*
 * Finishes a storage task by stamping its end date and choosing its final state and message from
 * the error passed in. Without an error the task is DONE unless some elements failed. With an
 * error, the cause chain is searched for a storage interruption, an engine interruption and an
 * unavailable storage manager, in that order, and the first match decides. Anything else is
 * handled as a generic error.
 */
package co.melnoria.plantview.local.components.storage.engine.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.exception.EngineInterruptedException;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.components.string.FormatUtils;
import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.StorageResponse;
import co.melnoria.plantview.local.components.storage.exceptions.StorageInterruptedException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageManagerUnavailableException;
import co.melnoria.tasks.domain.Task;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndPostProcessor implements PostProcessor<StorageContext, StorageResponse> {

    protected static final Logger logger = LoggerFactory.getLogger(EndPostProcessor.class);

    @Override
    public void process(StorageContext context, StorageResponse response, Throwable error) {

        Task task = context.getTask();
        task.setEndDate(TimeUtils.now());
        // DONE is the default; each branch below overwrites it where needed.
        task.setState(Task.State.DONE);

        if (error == null) {
            // With no error passed in, failed elements are counted from the context. Any count
            // above zero turns the task to ERROR with a message built from that count, with
            // FormatUtils.plural choosing the verb and noun forms.
            long elementsInError = context.countElementsInError();
            if (elementsInError > 0) {
                task.setState(Task.State.ERROR);
                task.setMessage("There ".concat(FormatUtils.plural(elementsInError, "are", "is")).concat(" ").
                        concat(String.valueOf(elementsInError)).
                        concat(" element").concat(FormatUtils.plural(elementsInError)).concat(" in error"));
            }

            return;
        }

        StorageInterruptedException siex = ThrowableUtils.findInstanceOfCause(error, StorageInterruptedException.class);
        if (siex != null) {

            // Only TASK_CANCELLED and TASK_INTERRUPTED change the task, to CANCELLED with the
            // localized message; any other cause leaves it DONE with its current message, which is
            // still copied to the response.
            switch (siex.getInterruptionCause()) {
                case TASK_CANCELLED:
                case TASK_INTERRUPTED:
                    task.setState(Task.State.CANCELLED);
                    task.setMessage(context.getMessageSource().getMessage("msg.storage.task.termination.cancelled"));
                    context.warn(logger, "Cancelled!");
                    break;
                default:
                    break;
            }

            response.setMessage(task.getMessage());

            return;
        }

        EngineInterruptedException eiex = ThrowableUtils.findInstanceOfCause(error, EngineInterruptedException.class);
        // An engine-level interruption is always treated as a cancellation.
        if (eiex != null) {
            task.setState(Task.State.CANCELLED);
            task.setMessage(context.getMessageSource().getMessage("msg.storage.task.termination.cancelled"));
            context.warn(logger, "Cancelled!");
            response.setMessage(task.getMessage());

            return;
        }

        StorageManagerUnavailableException smuex = ThrowableUtils.findInstanceOfCause(error, StorageManagerUnavailableException.class);
        if (smuex != null) {
            // Without an API response this branch sets nothing, and control falls through to the
            // generic error handling.
            Optional<StorageApiClient.StorageApiResponse> apiResponseOpt = smuex.getResponse();
            if (apiResponseOpt.isPresent()) {
                task.setState(Task.State.ERROR);
                StorageApiClient.StorageApiResponse apiResponse = apiResponseOpt.get();
                // With no message from the API, the response code is used, so code 503 gives
                // "Storage api response code 503".
                if (apiResponse.getMessage() == null) {
                    task.setMessage("Storage api response code ".concat(String.valueOf(apiResponse.getCode())));
                } else {
                    task.setMessage(apiResponse.getMessage());
                }
                context.error(logger, task.getMessage());

                return;
            }
        }

        task.setState(Task.State.ERROR);
        // The generic case stores the full stack trace as the task message, while the response
        // gets code 12 and the resolved root cause.
        task.setMessage(ThrowableUtils.stackTrace2String(error));
        response.setCode(12);
        response.setError(ThrowableUtils.resolveCause(error));
        context.error(logger, ThrowableUtils.resolveCause(error));
    }
}
