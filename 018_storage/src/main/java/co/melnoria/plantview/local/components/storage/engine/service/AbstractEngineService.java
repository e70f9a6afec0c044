/*
 * Runs a storage engine for one task off the caller's thread and keeps that task's context
 * reachable while it runs. run builds a StorageContext through the injected factory and registers
 * it in contextCache under the partition key and task id. It then lets the engine chosen by the
 * subclass fill a fresh StorageResponse, removes the cache entry and returns the response as a
 * Future. getContext reads the same cache, so other callers can reach the context of a task that
 * is still in progress.
 */
package co.melnoria.plantview.local.components.storage.engine.service;

import co.melnoria.components.structure.map.Map2Map;
import co.melnoria.plantview.local.components.storage.engine.AbstractEngine;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.StorageContextFactory;
import co.melnoria.plantview.local.components.storage.engine.StorageRequest;
import co.melnoria.plantview.local.components.storage.engine.StorageResponse;
import co.melnoria.projects.domain.Project;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.domain.StorageProject;
import co.melnoria.tasks.domain.Task;

import java.nio.file.Path;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;

public abstract class AbstractEngineService {
	@Autowired
	protected StorageContextFactory contextFactory;
	// contexts of running tasks, keyed by partition key and task id
	protected Map2Map<String,String,StorageContext> contextCache = new Map2Map<>(true);
	
	/**
	 * Each subclass returns the engine that run drives, and run calls its work method once per
	 * task.
	 */
	protected abstract AbstractEngine getEngine();
	/**
	 * When called through the Spring proxy, this runs on an executor thread and the caller gets
	 * the Future straight away.
	 */
	@Async
	public Future<StorageResponse> run(Task task, StorageRequest storageRequest, Project project, Path projectPath, 
			String partitionKey, StorageProject storageProject, ProjectStorageManager storageManager) {
		StorageContext engineContext = contextFactory.newContext(task, project, projectPath, partitionKey, storageProject, storageManager, storageRequest);

		// The context is registered before work starts so that getContext can find it while the
		// engine is running.
		contextCache.put(partitionKey, task.getId(), engineContext);
		StorageResponse engineResponse = new StorageResponse();
		getEngine().work(
				  engineContext
				, engineResponse);
		// The entry is removed using the keys read back from the context, not the method
		// arguments.
		contextCache.remove(engineContext.getPartitionKey(),engineContext.getTaskId());
		return new AsyncResult<StorageResponse>(engineResponse);
	}
	
	/**
	 * Finds a context only between its registration and its removal in run.
	 */
	public StorageContext getContext(String partitionKey, String taskId) {
		return contextCache.get(partitionKey, taskId);
	}
}
