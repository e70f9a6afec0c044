package co.melnoria.plantview.local.command;

import co.melnoria.components.time.TimeUtils;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.AnalysisOptions;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerResponse;
import co.melnoria.plantview.local.components.analyzer.engine.service.AnalyzerEngineService;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerProjectService;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerTaskElementService;
import co.melnoria.plantview.local.components.analyzer.service.MetadataSnapshot;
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
 * <code>analyze --folder=&lt;project folder&gt; [--name=&lt;project name&gt;] [--complete=true|false] [--threads=N]</code>:
 * analyzes a project folder, registering its project on the first run.
 * <br>
 * The projects root is the file system root, so a project's folder path is its absolute path without the root.
 * <code>--complete=true</code> also analyzes the known files again and deletes the ones that are gone.
 */
@Component
public class AnalyzeCommand {

	@Autowired
	private ProjectsRepository projectsRepository;
	@Autowired
	private TaskService taskService;
	@Autowired
	private AnalyzerEngineService analyzerEngineService;
	@Autowired
	private AnalyzerProjectService analyzerProjectService;
	@Autowired
	private AnalyzerTaskElementService taskElementService;

	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		if (!parameters.containsKey("folder")) {
			throw new IllegalArgumentException("--folder=<project folder> is missing");
		}
		Path folder = Paths.get(parameters.get("folder")).toAbsolutePath().normalize();
		if (!Files.isDirectory(folder)) {
			throw new IllegalArgumentException("the project folder '" + folder + "' does not exist or is not a folder");
		}
		boolean complete = Boolean.parseBoolean(parameters.getOrDefault("complete", "false"));
		int threads = Integer.parseInt(parameters.getOrDefault("threads", "1"));
		if (threads < 1) {
			throw new IllegalArgumentException("--threads must be at least 1");
		}

		Path root = folder.getRoot();
		String folderPath = root.relativize(folder).toString();
		Project project = projectsRepository.listProjectByFolderPath(folderPath).stream()
				.filter(p -> partitionKey.equals(p.getOwnerId())).findFirst().orElse(null);
		MetadataSnapshot snapshot = MetadataSnapshot.EMPTY;
		if (project == null) {
			project = new Project();
			project.setId(UUID.randomUUID().toString());
			project.setName(parameters.getOrDefault("name", folder.getFileName().toString()));
			project.setOwnerId(partitionKey);
			project.setCreatorId(partitionKey);
			project.setCreateDate(TimeUtils.now());
			project.setFolder(folder.getFileName().toString());
			project.setFolderPath(folderPath);
			projectsRepository.insertProject(project);
			out.println("project " + project.getName() + " registered (" + project.getId() + ")");
		} else {
			snapshot = analyzerProjectService.buildEngineProjectSnapshot(partitionKey, project.getId());
		}

		Task task = new Task();
		task.setId(UUID.randomUUID().toString());
		task.setName(AnalyzerEngineService.TASK_NAME);
		task.setPartitionKey(partitionKey);
		task.setProjectId(project.getId());
		task.setState(Task.State.RUNNING);
		task.setStartDate(TimeUtils.now());
		taskService.insertTask(task);
		AnalysisOptions options = AnalysisOptions.builder().complete(complete).deleteMissing(complete).numberOfThreads(threads).build();
		// the engine ends the task in place: its state and message are the ones it stored
		AnalyzerResponse response = analyzerEngineService.run(task, project, root, partitionKey, snapshot, options).get();

		out.println("analyze " + folder + ": " + task.getState() + (task.getMessage() != null ? " - " + task.getMessage() : ""));
		for (AnalyzerTaskElement element : taskElementService.listTaskElement(task.getId())) {
			out.println("  " + element.getState() + " " + element.getAction() + " " + element.getMimeType() + " "
					+ element.getId().getBucketHash() + "/" + element.getId().getBucketElementHash()
					+ (element.getMessage() != null ? " - " + element.getMessage() : ""));
		}
		return Task.State.DONE.equals(task.getState()) ? 0 : response.getCode() != 0 ? response.getCode() : 1;
	}
}
