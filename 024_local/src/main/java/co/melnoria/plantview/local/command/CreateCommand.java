/*
 * Creates and registers a project folder, then prints the folder and its direct children in path
 * order.
 */
package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.projects.domain.Project;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>create --folder=&lt;new project folder&gt; [--name=&lt;project name&gt;]</code>: creates a project folder with its
 * plug-in folder and the predefined folders (setting <code>viinplan.data.folders</code>) and registers its project.
 */
@Component
public class CreateCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private IOService ioService;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		// Without --folder the command stops with exit 2.
		if (!parameters.containsKey("folder")) {
			throw new IllegalArgumentException("--folder=<new project folder> is missing");
		}
		// A relative path becomes absolute against the working directory and loses its . and ..
		// parts, e.g. ./x/../p gives <working dir>/p.
		Path folder = Paths.get(parameters.get("folder")).toAbsolutePath().normalize();
		Project project = localProjects.findOrRegister(partitionKey, folder, parameters, out);
		ioService.createProjectFolder(folder.getRoot(), project, true);

		out.println("created " + folder);
		// Files.list keeps the directory open until the stream is closed, hence the try; only
		// direct children are listed.
		try (Stream<Path> children = Files.list(folder)) {
			children.sorted().forEach(child -> out.println("  " + child));
		}
		return 0;
	}
}
