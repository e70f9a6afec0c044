package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterContext.ConversionParams;
import co.melnoria.plantview.local.components.recapconverter.engine.RecapConverterResponse;
import co.melnoria.plantview.local.components.recapconverter.engine.service.RecapConverterEngineService;
import co.melnoria.plantview.local.components.recapconverter.service.RecapConverterTaskElementService;
import co.melnoria.projects.domain.Project;
import co.melnoria.tasks.domain.Task;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>recap --folder=&lt;project folder&gt; [--type=HEAVY|MEDIUM|LIGHT] [--replace=true] [--threads=N]</code>:
 * splits each multi-scene ReCap project of the project folder into one ReCap project per scene, registering the
 * project on the first run.
 * <br>
 * HEAVY (the default) copies the support files, MEDIUM moves them and points the original project at them, LIGHT
 * copies only the reduced cache. <code>--replace=true</code> converts again the scenes already converted.
 */
@Component
public class RecapCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private RecapConverterEngineService recapConverterEngineService;
	@Autowired
	private RecapConverterTaskElementService taskElementService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path folder = LocalProjects.folder(parameters, "folder");
		ConversionParams params = new ConversionParams();
		try {
			params.setType(ConversionParams.Type.valueOf(parameters.getOrDefault("type", "HEAVY")));
		} catch (IllegalArgumentException x) {
			throw new IllegalArgumentException("--type must be HEAVY, MEDIUM or LIGHT");
		}
		params.setReplace(Boolean.parseBoolean(parameters.getOrDefault("replace", "false")));
		params.setNumberOfThreads(LocalProjects.threads(parameters));

		Project project = localProjects.findOrRegister(partitionKey, folder, parameters, out);
		Task task = localProjects.startTask(partitionKey, RecapConverterEngineService.TASK_NAME, project.getId());
		// the engine ends the task in place
		RecapConverterResponse response = recapConverterEngineService.run(task, params, project, folder.getRoot(), partitionKey).get();

		out.println("recap " + folder + " " + params.getType() + ": " + task.getState() + (task.getMessage() != null ? " - " + task.getMessage() : ""));
		for (RecapConverterTaskElement element : taskElementService.listTaskElement(task.getId())) {
			out.println("  " + element.getState() + " " + element.getAction() + " " + element.getBucketFolder() + "/"
					+ element.getBucketElementName() + " [" + element.getSceneName() + "]"
					+ (element.getMessage() != null ? " - " + element.getMessage() : ""));
		}
		return Task.State.DONE.equals(task.getState()) ? 0 : response.getCode() != 0 ? response.getCode() : 1;
	}
}
