/*
 * Runs one analysis for a task asynchronously through Spring's @Async support and keeps its
 * context reachable while the analysis runs. run builds a context from the task, project, path,
 * snapshot and options, and stores it in contextCache under the partition key and task id. It then
 * lets AnalyzerEngine fill a fresh AnalyzerResponse, removes the cache entry, and hands the
 * response back as a Future. getContext reads the same cache, so another caller can look up a
 * running analysis by partition key and task id while work is in progress.
 */
package co.melnoria.plantview.local.components.analyzer.engine.service;

import co.melnoria.components.structure.map.Map2Map;
import co.melnoria.plantview.local.components.analyzer.engine.AnalysisOptions;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContextFactory;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerEngine;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerResponse;
import co.melnoria.plantview.local.components.analyzer.service.MetadataSnapshot;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import java.nio.file.Path;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Service;

@Service
public class AnalyzerEngineService {

    public final static String TASK_NAME = "ANALYZER";

    @Autowired
    protected AnalyzerContextFactory contextFactory;

    @Autowired
    protected AnalyzerEngine analyzerEngine;

    /**
     * Two-level cache of contexts for in-progress runs, keyed by partition key and then task id;
     * an entry exists only between the put and the remove in run.
     */
    protected Map2Map<String, String, AnalyzerContext> contextCache = new Map2Map<>(true);

    @Async
    public Future<AnalyzerResponse> run(Task task,
                                        Project project,
                                        Path projectPath,
                                        String partitionKey,
                                        MetadataSnapshot projectSnapshot,
                                        AnalysisOptions analysisOptions) {
        AnalyzerContext engineContext = contextFactory.newContext(task, project, projectPath, partitionKey, projectSnapshot, true, analysisOptions);
        contextCache.put(partitionKey, task.getId(), engineContext);
        AnalyzerResponse engineResponse = new AnalyzerResponse();
        // The engine fills the response in place, and the context stays visible to getContext for
        // the whole of this call.
        analyzerEngine.work(engineContext, engineResponse);
        contextCache.remove(engineContext.getPartitionKey(), engineContext.getTaskId());
        // AsyncResult only wraps the finished response; when run is called through the Spring
        // proxy, the caller receives the Future without waiting for the work.
        return new AsyncResult<AnalyzerResponse>(engineResponse);
    }

    public AnalyzerContext getContext(String partitionKey, String taskId) {
        return contextCache.get(partitionKey, taskId);
    }
}
