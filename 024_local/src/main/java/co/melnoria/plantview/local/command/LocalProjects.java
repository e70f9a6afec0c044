package co.melnoria.plantview.local.command;

import co.melnoria.components.time.TimeUtils;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.repository.ProjectsRepository;
import co.melnoria.tasks.domain.Task;
import co.melnoria.tasks.service.TaskService;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * What the commands share: a project is named by its folder, as <code>analyze</code> registers it.
 * <br>
 * The projects root is the file system root, so a project's folder path is its absolute path without the root.
 */
@Component
public class LocalProjects {

	@Autowired
	private ProjectsRepository projectsRepository;
	@Autowired
	private TaskService taskService;

	/** The existing folder that the parameter <code>--name=</code> names. */
	public static Path folder(Map<String, String> parameters, String name) {
		if (!parameters.containsKey(name)) {
			throw new IllegalArgumentException("--" + name + "=<project folder> is missing");
		}
		Path folder = Paths.get(parameters.get(name)).toAbsolutePath().normalize();
		if (!Files.isDirectory(folder)) {
			throw new IllegalArgumentException("the project folder '" + folder + "' does not exist or is not a folder");
		}
		return folder;
	}

	/** The project registered for the folder, or <code>null</code>. */
	public Project find(String partitionKey, Path folder) {
		return projectsRepository.listProjectByFolderPath(folder.getRoot().relativize(folder).toString()).stream()
				.filter(p -> partitionKey.equals(p.getOwnerId())).findFirst().orElse(null);
	}

	/** The project registered for the folder. */
	public Project get(String partitionKey, Path folder) {
		Project project = find(partitionKey, folder);
		if (project == null) {
			throw new IllegalArgumentException("no project is registered for the folder '" + folder + "' (analyze it first)");
		}
		return project;
	}

	/** The project registered for the folder, registered now (named <code>--name=</code> or after the folder) if there is none. */
	public Project findOrRegister(String partitionKey, Path folder, Map<String, String> parameters, PrintStream out) {
		Project project = find(partitionKey, folder);
		if (project == null) {
			project = register(partitionKey, folder, parameters.getOrDefault("name", folder.getFileName().toString()));
			out.println("project " + project.getName() + " registered (" + project.getId() + ")");
		}
		return project;
	}

	/** The parameter <code>--threads=</code>, 1 by default. */
	public static int threads(Map<String, String> parameters) {
		int threads = Integer.parseInt(parameters.getOrDefault("threads", "1"));
		if (threads < 1) {
			throw new IllegalArgumentException("--threads must be at least 1");
		}
		return threads;
	}

	/** Registers the folder as a project of the partition. */
	public Project register(String partitionKey, Path folder, String name) {
		Project project = new Project();
		project.setId(UUID.randomUUID().toString());
		project.setName(name);
		project.setOwnerId(partitionKey);
		project.setCreatorId(partitionKey);
		project.setCreateDate(TimeUtils.now());
		project.setFolder(folder.getFileName().toString());
		project.setFolderPath(folder.getRoot().relativize(folder).toString());
		projectsRepository.insertProject(project);
		return project;
	}

	/** Inserts a RUNNING task of the project. */
	public Task startTask(String partitionKey, String name, String projectId) {
		Task task = new Task();
		task.setId(UUID.randomUUID().toString());
		task.setName(name);
		task.setPartitionKey(partitionKey);
		task.setProjectId(projectId);
		task.setState(Task.State.RUNNING);
		task.setStartDate(TimeUtils.now());
		taskService.insertTask(task);
		return task;
	}
}
