/*
 * Spring service that starts a recap conversion for one task asynchronously and keeps the running
 * context reachable by partition key and task id. run builds a context through the factory, caches
 * it, runs the engine synchronously inside the async call, drops the cache entry and wraps the
 * response in a completed Future. getContext lets other callers look up a conversion while run is
 * still executing.
 */
package co.melnoria.plantview.local.components.recapconverter.engine.service;

import co.melnoria.components.structure.map.Map2Map;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContextFactory;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterEngine;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterResponse;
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
public class RecapConverterEngineService {

    protected final static Logger logger = LoggerFactory.getLogger(RecapConverterEngineService.class);

    /**
     * Public task-name constant for this converter.
     */
    public final static String TASK_NAME = "RECAPCONV";

    @Autowired
    private RecapConverterContextFactory contextFactory;

    @Autowired
    private RecapConverterEngine recapEngine;

    /**
     * Two-level map keyed first by partition key, then by task id; an entry exists only while the
     * matching run call is inside the engine.
     */
    protected Map2Map<String, String, RecapConverterContext> contextCache = new Map2Map<>(true);

    /**
     * Spring executes this on its async executor only when it is called through the bean proxy; a
     * call from inside this class would run synchronously.
     */
    @Async
    public Future<RecapConverterResponse> run(Task task, RecapConverterContext.ConversionParams conversionParams, Project project, Path temp, String partitionKey) {

        RecapConverterContext engineContext = contextFactory.newContext(task, conversionParams, project, temp,partitionKey);
        // Caching before work starts lets getContext find the context during the whole conversion.
        contextCache.put(partitionKey, task.getId(), engineContext);
        RecapConverterResponse engineResponse = new RecapConverterResponse();
        recapEngine.work(engineContext, engineResponse);
        // Removes the entry using the keys read back from the context rather than the method
        // arguments.
        contextCache.remove(engineContext.getPartitionKey(), engineContext.getTaskId());
        return new AsyncResult<>(engineResponse);
    }

    /**
     * Returns null when no conversion for this pair is currently cached.
     */
    public RecapConverterContext getContext(String partitionKey, String taskId) {
        return contextCache.get(partitionKey, taskId);
    }

}
