/*
 * Exports the project registered for the folder and owned by the partition, choosing the export
 * context from --backup, and writes the returned buffer to the dump file only when the export
 * succeeds. On failure it prints the error and returns the result's own code.
 */
package co.melnoria.plantview.local.command;

import co.melnoria.projects.data.movement.DataExportContext;
import co.melnoria.projects.data.movement.DataExportResult;
import co.melnoria.projects.data.movement.services.DataExportService;
import co.melnoria.projects.data.movement.services.DataMoveContextFactory;
import co.melnoria.projects.domain.Project;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>export --folder=&lt;project folder&gt; --file=&lt;dump&gt; [--backup=true]</code>: writes the project of the folder
 * to a dump file, with the account's change rows, or as a backup (with the storage elements, without the change rows).
 */
@Component
public class ExportCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private DataMoveContextFactory contextFactory;
	@Autowired
	private DataExportService exportService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Project project = localProjects.get(partitionKey, LocalProjects.folder(parameters, "folder"));
		// This check runs after the project lookup, so an unregistered folder is reported before a
		// missing --file.
		if (!parameters.containsKey("file")) {
			throw new IllegalArgumentException("--file=<dump> is missing");
		}
		Path file = Paths.get(parameters.get("file"));
		// Boolean.parseBoolean gives false for a missing --backup, so the partition's ordinary
		// export context is the default.
		DataExportContext context = Boolean.parseBoolean(parameters.get("backup")) ? contextFactory.exportProjectBackupContext()
				: contextFactory.exportProjectContext(partitionKey);

		DataExportResult result = exportService.exportProject(project.getId(), context);
		// Nothing is written on failure, so an existing file at that path keeps its old content.
		if (result.isKo()) {
			out.println("export " + project.getName() + " failed: " + result.getErrorMessage());
			return result.getCode();
		}
		Files.write(file, result.getBuffer());
		// Copying the counters into a TreeMap prints them sorted by key, so the line reads the
		// same on every run.
		out.println("export " + project.getName() + " (" + project.getId() + ") to " + file + ": " + new TreeMap<>(result.getCounters()));
		return 0;
	}
}
