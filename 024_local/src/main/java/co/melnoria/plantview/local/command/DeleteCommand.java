/*
 * Deletes the files of a registered project and reports success only when the project folder is
 * gone afterwards.
 */
package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>delete --folder=&lt;project folder&gt;</code>: deletes the files of a registered project, its cache included.
 */
@Component
public class DeleteCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private IOService ioService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path folder = LocalProjects.folder(parameters, "folder");
		Project project = localProjects.get(partitionKey, folder);
		ioService.deleteProjectPath(folder.getRoot(), project);

		// Success is judged by the folder no longer existing, not by the delete call, so any
		// leftover file gives exit 1.
		boolean deleted = Files.notExists(folder);
		out.println((deleted ? "deleted " : "not every file could be deleted: ") + folder);
		return deleted ? 0 : 1;
	}
}
