/*
 * Runs one cleaner task on a Spring async thread. clean builds a CleanerContext from the task's
 * partition key and its arguments, gives it the services, publishes the start audit and hands the
 * context to CleanerEngine.doWork. Whatever happens, the finally block resets the task context,
 * writes the outcome onto the Task, ends the task through TaskService and publishes the end audit.
 * resultTask and decodeTaskError turn a TaskResult or a thrown cause into a task state and
 * message.
 */
package co.melnoria.plantview.local.components.cleaner.async.services;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.plantview.local.components.cleaner.domain.CleanerTaskElement;
import co.melnoria.plantview.local.components.cleaner.engine.CleanerEngine;
import co.melnoria.plantview.local.components.cleaner.exceptions.CleanerProcessorInterruptedException;
import co.melnoria.plantview.local.components.cleaner.services.CleanerProjectService;
import co.melnoria.plantview.local.components.cleaner.services.CleanerTaskElementService;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.TaskResult;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.service.TaskService;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;

@Service
public class AsyncCleanerService {

    private static final Logger logger = LoggerFactory.getLogger(AsyncCleanerService.class);


    /**
     * Public constant name for this kind of task; nothing in this class reads it.
     */
    public static final String TASK_NAME = "PRJCLEANER";

    @Autowired
    TaskService taskService;

    @Autowired
    CleanerTaskElementService taskElementService;

    @Autowired
    CleanerProjectService projectService;

    @Autowired
    CleanerEngine cleanerEngine;

    @Autowired
    ApplicationEventPublisher publisher;

    @Autowired
    @Qualifier(value = "i18nMessages")
    I18nMessages messages;

    @Autowired
    IOService ioService;

    @Async
    public Future<TaskResult> clean(Task task, Path projectPath, Project project, boolean restrict, List<CleanerTaskElement> elementsToClean) {

        TaskContext taskContext = TaskContext.instance().forTask(task).withService(taskService);

        // The context keeps the caller's element list and walks it with its own cursor, so the
        // list must not be changed while the engine runs.
        CleanerContext engineContext = new CleanerContext(task.getPartitionKey(), projectPath, project, restrict, elementsToClean);

        // Must run before publishAuditCleanerStart and doWork, because the context reaches the
        // publisher and the other services only through these fields.
        engineContext.setServices(ioService, projectService, taskElementService, publisher);

        engineContext.publishAuditCleanerStart(task);

        // Gives the variable a value on every path, so the finally block can read it.
        TaskResult cleanResult = new TaskResult();

        try {

            cleanResult = cleanerEngine.doWork(engineContext);

        } catch (Throwable t) {

            // Any Throwable, Errors included, is stored as a result with code 12 and the throwable
            // as its cause, so resultTask can pass it to decodeTaskError instead of letting it
            // escape.
            cleanResult = new TaskResult(12, t.getMessage(), t);

        } finally {

            taskContext.reset();

            // resultTask sets the end date and state before the end audit reads them, so this call
            // must stay ahead of publishAuditCleanerEnd.
            resultTask(task, cleanResult);

            taskService.endTask(task);

            engineContext.publishAuditCleanerEnd(task);

        }


        // Runs after the finally block, so the returned Future carries the result that was already
        // written onto the task.
        return new AsyncResult<>(cleanResult);

    }

    /**
     * Stamps the end date, then picks one of three cases: a result with a cause goes to
     * decodeTaskError, a result in error without one sets ERROR and a message, and anything else
     * sets DONE.
     */
    protected void resultTask(Task task, TaskResult taskResult) {

        task.setEndDate(new Date());

        if (taskResult.hasError()) {

            decodeTaskError(task, taskResult.getCause());

        } else if (taskResult.isInError()) {

            task.setState(Task.State.ERROR);

            // Code 102 swaps the result's own message for the localized elements_error text; any
            // other code keeps taskResult.getMessage().
            if (taskResult.getCode() == 102) {

                task.setMessage(messages.getMessage("msg.project.cleaner.task.termination.elements_error"));

            } else {

                task.setMessage(taskResult.getMessage());

            }

        } else {

            task.setState(Task.State.DONE);
        }

    }

    /**
     * An interruption exception is mapped by its cause. Any other throwable becomes ERROR and is
     * logged with its stack trace, and the task message is left as it was.
     */
    protected void decodeTaskError(Task task, Throwable error) {


        if (error instanceof CleanerProcessorInterruptedException) {

            CleanerProcessorInterruptedException iex = (CleanerProcessorInterruptedException) error;

            switch (iex.getInterruptionCause()) {

                case MAX_ERROR_EXCEEDED:
                    task.setState(Task.State.ERROR);
                    task.setMessage(messages.getMessage("msg.project.cleaner.task.termination.max_error_exceeded"));
                    break;

                case TASK_CANCELLED:
                case TASK_INTERRUPTED:
                    task.setState(Task.State.CANCELLED);
                    task.setMessage(messages.getMessage("msg.project.cleaner.task.termination.cancelled"));

                    logger.error(task.getName() + " --- " + task.getDescription() + ", cancelled!");
                    break;

                // Any other interruption cause sets ERROR but leaves the task message unchanged.
                default:
                    task.setState(Task.State.ERROR);
                    break;

            }

        } else {

            task.setState(Task.State.ERROR);

            logger.error(task.getName() + " --- " + task.getDescription(), error);
        }

    }


}
