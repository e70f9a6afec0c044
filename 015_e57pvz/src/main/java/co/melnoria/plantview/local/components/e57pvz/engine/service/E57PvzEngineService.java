/*
 * Runs one E57-to-PVZ engine job. The factory first builds a context from the task, compression
 * parameters, project, project path and partition key. That context is registered in a two-key
 * cache so `getContext` can reach it while the engine works. The engine then fills a fresh
 * response, the cache entry is dropped, and the response is returned as a `Future`. When `run` is
 * called through the Spring proxy, `@Async` puts the work on an executor and gives the caller the
 * `Future` at once.
 */
package co.melnoria.plantview.local.components.e57pvz.engine.service;

import co.melnoria.components.structure.map.Map2Map;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContextFactory;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzEngine;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzResponse;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import java.nio.file.Path;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;

@Service
public class E57PvzEngineService {

    protected static final Logger logger = LoggerFactory.getLogger(E57PvzEngineService.class);

    public static final String TASK_NAME = "E57PVZ";

    @Autowired
    private E57PvzContextFactory contextFactory;

    @Autowired
    private E57PvzEngine e57PvzEngine;

    /**
     * Cache of running contexts, keyed first by partition key and then by task id.
     */
    protected Map2Map<String, String, E57PvzContext> contextCache = new Map2Map<>(true);

    @Async
    public Future<E57PvzResponse> run(Task task,
                                      E57PvzContext.CompressionParams compressionParams,
                                      Project project,
                                      Path projectPath,
                                      String partitionKey
    ) {

        E57PvzContext engineContext = this.contextFactory.newContext(
                task,
                compressionParams,
                project,
                projectPath,
                partitionKey
        );

        // Registers the context before `work` starts, so a concurrent `getContext(partitionKey,
        // taskId)` sees the job for its whole run.
        this.contextCache.put(partitionKey, task.getId(), engineContext);

        E57PvzResponse engineResponse = new E57PvzResponse();

        this.e57PvzEngine.work(
                engineContext,
                engineResponse
        );

        // Removes the entry using the keys read back from the context, not the method arguments.
        this.contextCache.remove(engineContext.getPartitionKey(), engineContext.getTaskId());

        // `AsyncResult` wraps a response that is already complete; the caller's `Future` only
        // finishes when this method returns.
        return new AsyncResult<>(engineResponse);
    }

    /**
     * Finds only contexts whose `run` has passed the `put` and not yet reached the `remove`.
     */
    public E57PvzContext getContext(String partitionKey, String taskId) {
        return this.contextCache.get(partitionKey, taskId);
    }
}
