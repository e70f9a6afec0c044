/*
 * Deletes chosen elements of a registered project. It resolves every bucket/name given, starts a
 * cleaner task and stores one task element per element in INIT state. It then waits for the
 * asynchronous cleaner and prints the task and its elements. Any unknown name stops the command
 * before a task exists.
 */
package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.cleaner.async.services.AsyncCleanerService;
import co.melnoria.plantview.local.components.cleaner.domain.CleanerTaskElement;
import co.melnoria.plantview.local.components.cleaner.services.CleanerProjectService;
import co.melnoria.plantview.local.components.cleaner.services.CleanerTaskElementService;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.TaskResult;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.domain.util.TaskElement;
import co.melnoria.tasks.domain.util.TaskElementId;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>clean --folder=&lt;project folder&gt; --elements=&lt;bucket&gt;/&lt;name&gt;[,...] [--restrict=true|false]</code>:
 * deletes elements of a project (rows, files and cache) through the cleaner engine.
 * <br>
 * <code>--restrict=true</code> keeps the elements that the project tree shows.
 */
@Component
public class CleanCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private AsyncCleanerService asyncCleanerService;
	@Autowired
	private CleanerProjectService cleanerProjectService;
	@Autowired
	private CleanerTaskElementService taskElementService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path folder = LocalProjects.folder(parameters, "folder");
		boolean restrict = Boolean.parseBoolean(parameters.getOrDefault("restrict", "false"));
		// Without --elements the command stops with exit 2 before the project is looked up.
		if (!parameters.containsKey("elements")) {
			throw new IllegalArgumentException("--elements=<bucket>/<name>[,<bucket>/<name>...] is missing");
		}
		Project project = localProjects.get(partitionKey, folder);

		// every element first: a name that the project does not hold deletes nothing
		List<BucketElement> bucketElements = new ArrayList<>();
		for (String name : parameters.get("elements").split(",")) {
			// The last slash splits the bucket from the name, so scans/a/b.e57 gives bucket
			// scans/a and name b.e57. No slash (-1) or a leading one (0) gives no element, which
			// raises the error below.
			int slash = name.lastIndexOf('/');
			BucketElement bucketElement = slash < 1 ? null : cleanerProjectService.selectBucketElement(partitionKey,
					BucketElementId.with(project.getId(), name.substring(0, slash), name.substring(slash + 1)));
			if (bucketElement == null) {
				throw new IllegalArgumentException("the project " + project.getName() + " holds no element '" + name + "'");
			}
			bucketElements.add(bucketElement);
		}

		// The task starts only once every name has been resolved.
		Task task = localProjects.startTask(partitionKey, AsyncCleanerService.TASK_NAME, project.getId());
		List<CleanerTaskElement> elements = new ArrayList<>();
		for (BucketElement bucketElement : bucketElements) {
			CleanerTaskElement element = new CleanerTaskElement();
			// Each task element is keyed by task, project, bucket hash and element hash, so one
			// task can hold several elements.
			element.setId(TaskElementId.with(task.getId(), project.getId(), bucketElement.getId().getBucketHash(), bucketElement.getId().getHash()));
			// The element's folder, name, type, thumbnail and tiles are copied into the task
			// element, which then describes what is to be removed.
			element.setBucketFolder(bucketElement.getBucket().getFolder());
			element.setBucketElementName(bucketElement.getName());
			element.setMimeType(bucketElement.getMimeType());
			element.setThumbnail(bucketElement.getThumbnail());
			element.setTiles(bucketElement.getTiles());
			element.setState(TaskElement.State.INIT);
			element.setBucketElement(bucketElement);
			elements.add(element);
		}
		// The rows are stored before the cleaner starts, so they exist while it runs and when they
		// are listed below.
		taskElementService.insertTaskElements(elements);
		// the cleaner ends the task in place: its state and message are the ones it stored
		TaskResult result = asyncCleanerService.clean(task, folder.getRoot(), project, restrict, elements).get();

		out.println("clean " + folder + ": " + task.getState() + (task.getMessage() != null ? " - " + task.getMessage() : ""));
		// The elements are read back after the run, so each line shows the state the cleaner
		// stored.
		for (CleanerTaskElement element : taskElementService.listTaskElement(task.getId())) {
			out.println("  " + element.getState() + " " + element.getId().getBucketHash() + "/" + element.getId().getBucketElementHash()
					+ (element.getMessage() != null ? " - " + element.getMessage() : ""));
		}
		// A task that is not DONE never exits 0: it exits with the cleaner's code, or with 1 when
		// that code is 0.
		return Task.State.DONE.equals(task.getState()) ? 0 : result.getCode() != 0 ? result.getCode() : 1;
	}
}
