package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzContext;
import co.melnoria.plantview.local.components.e57pvz.engine.E57PvzResponse;
import co.melnoria.plantview.local.components.e57pvz.engine.service.E57PvzEngineService;
import co.melnoria.plantview.local.components.e57pvz.service.E57PvzTaskElementService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>e57pvz --folder=&lt;project folder&gt; [--vpz=true] [--replace=true] [--threads=N]</code>: compresses the E57 scans
 * of the project's folders into <code>&lt;scan name&gt;.pvz</code> (or <code>.vpz</code> where the scan allows it, with
 * <code>--vpz=true</code>) beside their E57 file, with the converter programs (settings <code>viinplan.e57pvz.plugin</code>,
 * <code>viinplan.e57vpz.plugin</code>), registering the project on the first run.
 * <br>
 * Without <code>--replace=true</code> the scans already compressed are skipped; with it they are compressed again and the
 * file of the other format is removed. Exits with 4 when there is no scan to compress.
 */
@Component
public class E57pvzCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private E57PvzEngineService e57PvzEngineService;
	@Autowired
	private E57PvzTaskElementService taskElementService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path folder = LocalProjects.folder(parameters, "folder");
		E57PvzContext.CompressionParams params = new E57PvzContext.CompressionParams();
		params.setOnlyPvz(!Boolean.parseBoolean(parameters.getOrDefault("vpz", "false")));
		params.setReplace(Boolean.parseBoolean(parameters.getOrDefault("replace", "false")));
		params.setNumberOfThreads(LocalProjects.threads(parameters));

		Project project = localProjects.findOrRegister(partitionKey, folder, parameters, out);
		Task task = localProjects.startTask(partitionKey, E57PvzEngineService.TASK_NAME, project.getId());
		// the engine ends the task in place: its state and message are the ones it stored
		E57PvzResponse response = e57PvzEngineService.run(task, params, project, folder.getRoot(), partitionKey).get();

		out.println("e57pvz " + folder + ": " + task.getState() + (task.getMessage() != null ? " - " + task.getMessage() : ""));
		List<E57PvzTaskElement> elements = taskElementService.listTaskElement(task.getId());
		for (E57PvzTaskElement element : elements) {
			out.println("  " + element.getState() + " " + element.getOutputType() + " " + element.getBucketFolder() + "/"
					+ element.getBucketElementName() + "[" + element.getScanIndex() + "] " + element.getScanName()
					+ (element.getMessage() != null ? " - " + element.getMessage() : ""));
		}
		if (!Task.State.DONE.equals(task.getState())) {
			return response.getCode() != 0 ? response.getCode() : 1;
		}
		return elements.isEmpty() ? 4 : 0;
	}
}
