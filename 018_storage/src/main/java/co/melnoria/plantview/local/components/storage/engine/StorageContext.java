/*
 * Holds the state of one storage task run and gives processors access to it: the task, project,
 * storage manager and request, services injected through setServices, one element context per
 * requested element, an audit record and a map of files found in storage. The expected order is
 * the constructor, which builds the element contexts, then setServices, then startContext, which
 * binds the task context and publishes the audit start, and finally closeContext, which publishes
 * the end events. loadStorageFileMap fills the map that existsStorageFile reads.
 */
package co.melnoria.plantview.local.components.storage.engine;

import co.melnoria.components.auditing.domain.AuditStorage;
import co.melnoria.components.auditing.domain.AuditStorageElement;
import co.melnoria.components.engines.ContextBase;
import co.melnoria.components.i18n.I18nMessages;
import co.melnoria.components.web.util.PropertyUtil;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.io.mimetype.detector.DetectorRegistry;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.plantview.local.components.storage.StorageApiClient;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.engine.element.processor.download.DownloadProcessor;
import co.melnoria.plantview.local.components.storage.engine.element.processor.upload.UploadProcessor;
import co.melnoria.plantview.local.components.storage.events.AuditStorageEndEvent;
import co.melnoria.plantview.local.components.storage.events.AuditStorageStartEvent;
import co.melnoria.plantview.local.components.storage.events.StorageDownloadEndEvent;
import co.melnoria.plantview.local.components.storage.events.StorageUploadEndEvent;
import co.melnoria.plantview.local.components.storage.exceptions.StorageProcessorException;
import co.melnoria.plantview.local.components.storage.exceptions.ThreadInterruptionThrower;
import co.melnoria.plantview.local.components.storage.service.StorageTaskElementService;
import co.melnoria.plantview.local.components.storage.temp.TempFolderStrategy;
import co.melnoria.projects.domain.Project;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.components.entries.FileEntry;
import co.melnoria.storage.domain.StorageProject;
import co.melnoria.tasks.TaskContext;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementId;
import co.melnoria.tasks.domain.util.TaskElementSnapshot;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;

public class StorageContext extends ContextBase {

	protected ApplicationEventPublisher publisher;
	protected StorageTaskElementService taskElementService;
	protected IOService ioService;
	protected I18nMessages messageSource;
	protected DetectorRegistry detectorRegistry;
	protected ProjectStorageManager storageManager;
	protected StorageApiClient apiClient;
	protected StorageProject storageProject;
	protected TempFolderStrategy tempFolderStrategy;
	protected Task task;
	protected TaskContext taskContext;
	protected ThreadInterruptionThrower interruptionThrower;
	protected String logId;
	protected Project project;
	protected Path projectPath;
	protected String partitionKey;
	protected StorageRequest storageRequest;
	protected AuditStorage audit;
	protected List<StorageTaskElementContext> taskElementContextList;
	/**
	 * Empty until loadStorageFileMap runs, so existsStorageFile answers false for every name
	 * before that.
	 */
	protected Map<String, FileEntry> storageFileMap = Collections.emptyMap();

	public ApplicationEventPublisher getEventPublisher() {
		return publisher;
	}

	public StorageApiClient getApiClient() {
		return apiClient;
	}

	public ProjectStorageManager getProjectStorageManager() {
		return storageManager;
	}

	public StorageProject getStorageProject() {
		return storageProject;
	}

	public StorageTaskElementService getTaskElementService() {
		return taskElementService;
	}

	public IOService getIOService() {
		return ioService;
	}

	public TempFolderStrategy getTempFolderStrategy() {
		return tempFolderStrategy;
	}

	public I18nMessages getMessageSource() {
		return messageSource;
	}

	public DetectorRegistry getDetectorRegistry() {
		return detectorRegistry;
	}

	public Task getTask() {
		return task;
	}

	public String getTaskId() {
		// Returns null when the context has no task, instead of failing.
		return Optional.ofNullable(task).map(Task::getId).orElse(null);
	}

	public TaskContext getTaskContext() {
		return taskContext;
	}

	/**
	 * Exact, case-sensitive name match; a task with any other name is neither an upload nor a
	 * download.
	 */
	public boolean isUpload() {
		return task.getName().equals("STORE");
	}

	public boolean isDownload() {
		return task.getName().equals("RETRIEVE");
	}

	public ThreadInterruptionHelper.ThrowerForInterruption getInterruptionThrower() {
		return interruptionThrower;
	}

	public Project getProject() {
		return project;
	}

	public Path getProjectPath() {
		return projectPath;
	}

	/**
	 * Unlike getProjectPath, this resolves the stored path together with the project's folder path
	 * through the IO service, so setServices must have run first.
	 */
	public Path projectPath() {
		return ioService.plantviewPath(projectPath, project.getFolderPath());
	}

	public String getPartitionKey() {
		return partitionKey;
	}

	public StorageRequest getRequest() {
		return storageRequest;
	}

	public boolean isOnline() {
		return storageRequest.online;
	}

	/**
	 * Always the opposite of isOnline, so exactly one of the two is true for a given request.
	 */
	public boolean isWorkspace() {
		return !isOnline();
	}

	public boolean isSmart() {
		return storageRequest.smart;
	}

	public int getNumberOfThreads() {
		return storageRequest.numberOfThreads;
	}

	/**
	 * Called by the factory right after construction; startContext and closeContext publish
	 * through the publisher set here and depend on this step.
	 */
	public void setServices(StorageTaskElementService taskElementService, IOService ioService,
			I18nMessages messageSource, StorageApiClient storageApiClient, TempFolderStrategy tempFolderStrategy,
			DetectorRegistry detectorRegistry, ApplicationEventPublisher publisher) {
		this.taskElementService = taskElementService;
		this.ioService = ioService;
		this.messageSource = messageSource;
		this.apiClient = storageApiClient;
		this.tempFolderStrategy = tempFolderStrategy;
		this.detectorRegistry = detectorRegistry;
		this.publisher = publisher;
	}

	public StorageContext(Task task, Project project, Path projectPath, String partitionKey,
			StorageProject storageProject, ProjectStorageManager storageManager, StorageRequest request) {
		this.task = task;
		this.project = project;
		this.projectPath = projectPath;
		this.storageManager = storageManager;
		this.storageProject = storageProject;
		this.partitionKey = partitionKey;
		this.storageRequest = request;
		// Joins id and name, so a task with id "42" named "STORE" gives "42 [STORE]"; logId stays
		// null when there is no task.
		logId = Optional.ofNullable(task).map(t -> t.getId().concat(" [").concat(t.getName()).concat("]")).orElse(null);
		// Element contexts are built here, one per request element in list order, so they exist
		// before any service is set.
		loadTaskElementContext();
	}

	public void startContext(TaskContext taskContext) {
		this.taskContext = taskContext;
		// The interruption thrower is tied to the task context passed in here, so
		// getInterruptionThrower returns null until startContext has run.
		this.interruptionThrower = new ThreadInterruptionThrower(taskContext);
		audit = new AuditStorage();
		audit.setAccountId(partitionKey);
		audit.setProjectId(project.getId());
		audit.setStartTime(task.getStartDate());
		audit.setSmart(isSmart());
		audit.setTaskId(task.getId());
		audit.setTaskType(task.getName());
		audit.setTaskState(task.getState().name());
		audit.setProtocol(storageProject.getStorage().getProtocol().name());
		audit.setServer(storageManager.getStorageManager().getStorageServerName());
		audit.setPort(storageManager.getStorageManager().getStorageServerPort());
		audit.setUsername(storageManager.getStorageManager().getStorageUsername());
		audit.setFolder(storageManager.getStorageManager().getHomePath().orElse(null));
		// Proxy host, port and user are recorded only when the storage manager has a proxy
		// factory; the port arrives as text and is parsed to an integer.
		if (Objects.nonNull(storageManager.getStorageManager().getProxyFactory())) {
			audit.setProxyHost(storageManager.getStorageManager().getProxyFactory().proxyHost());
			audit.setProxyPort(PropertyUtil.parseInteger(storageManager.getStorageManager().getProxyFactory().proxyPort()));
			audit.setProxyUsername(storageManager.getStorageManager().getProxyFactory().proxyUsername());
		}
		// The start event carries the audit object that closeContext later completes and sends
		// again in the end event.
		publisher.publishEvent(AuditStorageStartEvent.buildEvent(this, audit));
	}

	public void closeContext() {
		// Only RETRIEVE and STORE tasks get a download or upload end event; a task with any other
		// name goes straight to the audit end.
		if (task.getName().equals("RETRIEVE")) {
			publisher.publishEvent(StorageDownloadEndEvent.buildEvent(this, partitionKey, project.getId()));
		} else if (task.getName().equals("STORE")) {
			publisher.publishEvent(StorageUploadEndEvent.buildEvent(this, partitionKey, project.getId()));
		}
		// Reads the end date, state and message from the task at close time; audit must already
		// exist, so startContext has to have run.
		audit.setEndTime(task.getEndDate());
		audit.setTaskState(task.getState().name());
		audit.setError(task.getMessage());
		publisher.publishEvent(AuditStorageEndEvent.buildEvent(this, audit));
	}

	public List<StorageTaskElement> taskElements() {
		return storageRequest.taskElements;
	}

	public List<StorageTaskElementContext> taskElementsContext() {
		return taskElementContextList;
	}

	public Optional<StorageTaskElementContext> findTaskElementContext(TaskElementId id) {
		// Linear search by element id that returns the first match, or empty when no context has
		// that id.
		return taskElementsContext().stream().filter(tecx -> tecx.getElement().getId().equals(id)).findFirst();
	}

	public void insertTaskElements() {
		taskElementService.insertTaskElements(storageRequest.taskElements);
	}

	public long countElementsInError() {
		// Counts only elements whose state is FAILED, reading the request's list directly rather
		// than the element contexts.
		return storageRequest.taskElements.stream()
				.filter(e -> e.getState().equals(TaskElement.State.FAILED)).count();
	}

	public void createCachePathIfNotExists() throws IOException {
		ioService.pluginService().allocatePluginFolderIfNotExists(projectPath, project);
	}

	public void loadStorageFileMap() {
		try {
			List<FileEntry> files = storageManager.listProjectFileFiltered(e -> e.isFile());
			// Collectors.toMap throws IllegalStateException when two files share a name; that,
			// like any listing failure, is wrapped below as a StorageProcessorException with a
			// "Storage error:" prefix.
			storageFileMap = files.stream().collect(Collectors.toMap(FileEntry::getName, Function.identity()));
		} catch (Throwable t) {
			throw new StorageProcessorException("Storage error: " + t.getMessage(), t);
		}
	}

	public boolean existsStorageFile(String name) {
		return storageFileMap.containsKey(name);
	}

	protected void loadTaskElementContext() {
		taskElementContextList = taskElements().stream().map(te -> new StorageTaskElementContext(this, te))
				.collect(Collectors.toList());
	}

	/**
	 * Adds live processing details to an element snapshot and returns the same snapshot; it is
	 * left unchanged when no element context matches its id or that context has no current
	 * processor.
	 */
	public TaskElementSnapshot<StorageTaskElement> enhanceWorkingTakElementSnapshot(
			TaskElementSnapshot<StorageTaskElement> snap) {
		Optional<StorageTaskElementContext> elementContextOpt = findTaskElementContext(snap.getElement().getId());
		if (elementContextOpt.isPresent()) {
			StorageTaskElementContext elementContext = elementContextOpt.get();
			AuditStorageElement auditElement = elementContext.getAuditElement();
			Optional<String> currentProcessorName = elementContext.getProcessorSimpleName();
			if (currentProcessorName.isPresent()) {
				String processorName = currentProcessorName.get();
				// For a processor named UploadProcessor the key is
				// lbl.storage.task.element.processor.UploadProcessor; the .other key is passed as
				// the alternative when that key has no message.
				String descriptionCode = "lbl.storage.task.element.processor".concat(".").concat(processorName);
				String processorDescription = messageSource.getMessageOrElse(descriptionCode,
						"lbl.storage.task.element.processor.other");
				snap.setProcessor(processorName, processorDescription);
				// Transfer figures from the audit element are added only while the element is in
				// the upload or download processor; any other processor marks it as not
				// transferring.
				if (processorName.equals(UploadProcessor.class.getSimpleName())
						|| processorName.equals(DownloadProcessor.class.getSimpleName())) {
					snap.put("transferring", true);
					snap.put("bytesTransferred", auditElement.getBytesTransferred());
					snap.put("bytesPerSecond", auditElement.getBytesPerSecond());
					snap.put("transferRate", auditElement.getTransferRate());
				} else {
					snap.put("transferring", false);
				}
			}
		}
		return snap;
	}

	public String logId() {
		return logId;
	}

}
