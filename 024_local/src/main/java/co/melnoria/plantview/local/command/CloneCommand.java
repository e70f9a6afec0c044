package co.melnoria.plantview.local.command;

import co.melnoria.projects.data.clone.services.DataCloneService;
import co.melnoria.projects.data.movement.DataExportResult;
import co.melnoria.projects.data.movement.DataType;
import co.melnoria.projects.data.movement.services.DataExportService;
import co.melnoria.projects.data.movement.services.DataMoveContextFactory;
import co.melnoria.projects.domain.Project;

import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>clone --from=&lt;project folder&gt; --to=&lt;project folder&gt;</code>: clones the metadata of one registered project
 * (settings, buckets, files, tree, hotspots, tags, storage state) into another one, and prints the rows added per table.
 * <br>
 * The rows are counted by the export of a backup (its counters), before and after the clone.
 */
@Component
public class CloneCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private DataCloneService cloneService;
	@Autowired
	private DataMoveContextFactory contextFactory;
	@Autowired
	private DataExportService exportService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Project from = localProjects.get(partitionKey, LocalProjects.folder(parameters, "from"));
		Project to = localProjects.get(partitionKey, LocalProjects.folder(parameters, "to"));

		Map<DataType, Integer> before = rows(to);
		cloneService.cloneProjectMetadata(from, to);
		Map<DataType, Integer> added = new TreeMap<>();
		rows(to).forEach((type, count) -> {
			if (count > before.getOrDefault(type, 0)) {
				added.put(type, count - before.getOrDefault(type, 0));
			}
		});
		out.println("clone " + from.getName() + " (" + from.getId() + ") to " + to.getName() + " (" + to.getId() + "): "
				+ (added.isEmpty() ? "no row added, " + to.getName() + " holds them all" : added + " rows added"));
		return 0;
	}

	/** The rows of the project per table. */
	private Map<DataType, Integer> rows(Project project) {
		DataExportResult result = exportService.exportProject(project.getId(), contextFactory.exportProjectBackupContext());
		if (result.isKo()) {
			throw new IllegalStateException("the rows of " + project.getName() + " could not be read: " + result.getErrorMessage());
		}
		return result.getCounters();
	}
}
