package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;
import co.melnoria.plantview.local.components.storage.engine.StorageRequest;
import co.melnoria.plantview.local.components.storage.engine.StorageResponse;
import co.melnoria.plantview.local.components.storage.engine.service.AbstractEngineService;
import co.melnoria.plantview.local.components.storage.engine.service.DownloadEngineService;
import co.melnoria.plantview.local.components.storage.service.StorageTaskElementService;
import co.melnoria.plantview.local.components.storage.utils.SkipCompressionRegistry;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.repository.ProjectsRepository;
import co.melnoria.storage.components.ProjectStorageManager;
import co.melnoria.storage.domain.Storage;
import co.melnoria.storage.domain.StorageElement;
import co.melnoria.storage.domain.StorageElement.StorageElementId;
import co.melnoria.storage.domain.StorageProject;
import co.melnoria.storage.service.StorageService;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementId;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * What <code>upload</code> and <code>download</code> share: one task element per bucket element of the project, with its
 * storage state, sent to the engine of the command with the manager of the account's active remote storage.
 * <br>
 * <code>--threads=N</code> transfers N elements at a time, <code>--smart=true</code> skips the elements already up to date.
 */
public abstract class TransferCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private ProjectsRepository projectsRepository;
	@Autowired
	private StorageService storageService;
	@Autowired
	private StorageTaskElementService taskElementService;

	/** The engine of the command */
	protected abstract AbstractEngineService engineService();

	/** The task name: STORE or RETRIEVE */
	protected abstract String taskName();

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path folder = LocalProjects.folder(parameters, "folder");
		boolean smart = Boolean.parseBoolean(parameters.getOrDefault("smart", "false"));
		int threads = LocalProjects.threads(parameters);
		Project project = localProjects.get(partitionKey, folder);
		Storage storage = storageService.selectStorage(partitionKey);
		if (storage == null || !storage.isActive()) {
			throw new IllegalArgumentException("the account " + partitionKey + " has no active remote storage (set one up with storage)");
		}
		StorageProject storageProject = storageService.selectStorageProject(project.getId());
		ProjectStorageManager storageManager = storageService.buildProjectStorageManager(project.getId());

		Task task = localProjects.startTask(partitionKey, taskName(), project.getId());
		Map<StorageElementId, StorageElement> storageElements = storageService.listStorageElement(project.getId(), null, null).stream()
				.collect(Collectors.toMap(StorageElement::getId, Function.identity()));
		StorageRequest request = StorageRequest.builder().smart(smart).numberOfThreads(threads).build();
		for (BucketElement bucketElement : projectsRepository.listBucketElement(partitionKey, BucketElementId.with(project.getId()), null)) {
			BucketElementId id = bucketElement.getId();
			StorageTaskElement element = new StorageTaskElement();
			element.setId(TaskElementId.with(task.getId(), id.getProjectId(), id.getBucketHash(), id.getHash()));
			element.setState(TaskElement.State.INIT);
			element.setGroupKey(MimeTypes.of(bucketElement).name());
			element.setBucketFolder(bucketElement.getBucket().getFolder());
			element.setBucketElementName(id.getHash());
			element.setMimeType(bucketElement.getMimeType());
			element.setBucketElementChecksum(bucketElement.getChecksum());
			element.setBucketElementSize(bucketElement.getSize());
			element.setName(remoteName(bucketElement));
			StorageElement storageElement = storageElements.get(StorageElementId.of(id.getProjectId(), id.getBucketHash(), id.getHash()));
			if (storageElement != null) {
				// the name of the remote file is kept with the storage state; a download expects the file that was uploaded
				storageElement.setName(element.getName());
				if (DownloadEngineService.TASK_NAME.equals(taskName())) {
					element.setChecksum(storageElement.getChecksum());
					element.setSize(storageElement.getSize());
				}
			}
			element.addBucketElement(bucketElement);
			element.addStorageElement(storageElement);
			request.addTaskElement(element);
			request.getBeids().add(id);
		}
		// the engine ends the task in place
		StorageResponse response = engineService().run(task, request, project, folder.getRoot(), partitionKey, storageProject, storageManager).get();

		out.println((DownloadEngineService.TASK_NAME.equals(taskName()) ? "download " : "upload ") + folder + " " + storageManager.identity() + ": "
				+ task.getState() + (task.getMessage() != null ? " - " + task.getMessage() : ""));
		for (StorageTaskElement element : taskElementService.listTaskElement(task.getId())) {
			out.println("  " + element.getState() + " " + element.getId().getBucketHash() + "/" + element.getId().getBucketElementHash() + " "
					+ element.getName() + (element.getSize() != null ? " " + element.getSize() + " bytes" : "")
					+ (element.getMessage() != null ? " - " + element.getMessage() : ""));
		}
		return Task.State.DONE.equals(task.getState()) ? 0 : response.getCode() != 0 ? response.getCode() : 1;
	}

	/**
	 * The name of the element's file in the project folder of the storage, the same for every bucket: a name made from
	 * the bucket and the element, with the extension of the archive, or of the element that is sent as it is.
	 */
	static String remoteName(BucketElement element) {
		String hash = element.getId().getHash();
		String extension = SkipCompressionRegistry.skip(element.getMimeType()) && hash.contains(".") ? hash.substring(hash.lastIndexOf('.')) : ".zip";
		return UUID.nameUUIDFromBytes((element.getId().getBucketHash() + "/" + hash).getBytes(StandardCharsets.UTF_8)) + extension;
	}
}
