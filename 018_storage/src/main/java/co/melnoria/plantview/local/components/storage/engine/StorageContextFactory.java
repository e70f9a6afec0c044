/*
 * Creates storage contexts wired with the application's shared services. Each context is first
 * constructed from the per-task values, which already builds its element contexts. It then
 * receives the injected services through setServices before it is returned, so callers get a
 * context ready for startContext.
 */
package co.melnoria.plantview.local.components.storage.engine;

import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.plantview.local.components.io.mimetype.detector.DetectorRegistry;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.service.StorageTaskElementService;
import co.melnoria.plantview.local.components.storage.temp.TempFolderStrategy;
import co.melnoria.projects.domain.Project;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.domain.StorageProject;
import co.melnoria.tasks.domain.Task;

import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Component
public class StorageContextFactory {

	@Autowired
	private ApplicationEventPublisher publisher;
	@Autowired
	private DetectorRegistry detectorRegistry;
	@Autowired
	private StorageTaskElementService taskElementService;
	@Autowired
	private StorageApiClient apiClient;
	@Autowired
	private TempFolderStrategy tempFolderStrategy;
	@Autowired
	private IOService ioService;

	/**
	 * The qualifier selects the I18nMessages bean named i18nMessages, which contexts use to look
	 * up processor descriptions.
	 */
	@Autowired
	@Qualifier("i18nMessages")
	private I18nMessages messages;

	/**
	 * Each call returns a new context; the services are shared by every context, while task,
	 * project, storage details and request belong to this one.
	 */
	public StorageContext newContext(Task task, Project project, Path projectPath, String partitionKey,
			StorageProject storageProject, ProjectStorageManager storageManager, StorageRequest storageRequest) {
		StorageContext context = new StorageContext(task, project, projectPath, partitionKey, storageProject,
				storageManager, storageRequest);
		context.setServices(taskElementService, ioService, messages, apiClient, tempFolderStrategy, detectorRegistry,
				publisher);
		return context;
	}

}
