/*
 * Runs one analysis of a project folder. It finds or registers the project, starts a task and
 * waits for the asynchronous analyzer engine. It then prints the task and each of its elements as
 * stored in the database. The exit code is 0 only when the task ends DONE.
 */
package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.AnalysisOptions;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerResponse;
import co.melnoria.plantview.local.components.analyzer.engine.service.AnalyzerEngineService;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerProjectService;
import co.melnoria.plantview.local.components.analyzer.service.AnalyzerTaskElementService;
import co.melnoria.plantview.local.components.analyzer.service.MetadataSnapshot;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>analyze --folder=&lt;project folder&gt; [--name=&lt;project name&gt;] [--complete=true|false] [--threads=N]</code>:
 * analyzes a project folder, registering its project on the first run.
 * <br>
 * <code>--complete=true</code> also analyzes the known files again and deletes the ones that are gone.
 */
@Component
public class AnalyzeCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private AnalyzerEngineService analyzerEngineService;
	@Autowired
	private AnalyzerProjectService analyzerProjectService;
	@Autowired
	private AnalyzerTaskElementService taskElementService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path folder = LocalProjects.folder(parameters, "folder");
		// Any value other than "true", in any case, counts as false.
		boolean complete = Boolean.parseBoolean(parameters.getOrDefault("complete", "false"));
		int threads = LocalProjects.threads(parameters);

		// The engine is given the root of the folder's file system, e.g. / or C:\, not the folder
		// itself.
		Path root = folder.getRoot();
		Project project = localProjects.find(partitionKey, folder);
		// A newly registered project keeps the EMPTY snapshot; only a known project has stored
		// metadata to snapshot.
		MetadataSnapshot snapshot = MetadataSnapshot.EMPTY;
		if (project == null) {
			// Without --name the project is named after the last folder segment, e.g. /data/plant1
			// gives plant1.
			project = localProjects.register(partitionKey, folder, parameters.getOrDefault("name", folder.getFileName().toString()));
			out.println("project " + project.getName() + " registered (" + project.getId() + ")");
		} else {
			snapshot = analyzerProjectService.buildEngineProjectSnapshot(partitionKey, project.getId());
		}

		Task task = localProjects.startTask(partitionKey, AnalyzerEngineService.TASK_NAME, project.getId());
		// The single flag turns on both a full re-analysis and the deletion of missing files.
		AnalysisOptions options = AnalysisOptions.builder().complete(complete).deleteMissing(complete).numberOfThreads(threads).build();
		// the engine ends the task in place: its state and message are the ones it stored
		AnalyzerResponse response = analyzerEngineService.run(task, project, root, partitionKey, snapshot, options).get();

		out.println("analyze " + folder + ": " + task.getState() + (task.getMessage() != null ? " - " + task.getMessage() : ""));
		// The elements are read back after the run, so they show the states the engine stored.
		for (AnalyzerTaskElement element : taskElementService.listTaskElement(task.getId())) {
			out.println("  " + element.getState() + " " + element.getAction() + " " + element.getMimeType() + " "
					+ element.getId().getBucketHash() + "/" + element.getId().getBucketElementHash()
					+ (element.getMessage() != null ? " - " + element.getMessage() : ""));
		}
		// A task that is not DONE never exits 0. It exits with the engine's code, or with 1 when
		// that code is 0; e.g. a failed state with code 0 gives 1.
		return Task.State.DONE.equals(task.getState()) ? 0 : response.getCode() != 0 ? response.getCode() : 1;
	}
}
