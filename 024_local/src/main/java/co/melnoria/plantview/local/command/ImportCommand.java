package co.melnoria.plantview.local.command;

import co.melnoria.projects.data.movement.DataImportContext;
import co.melnoria.projects.data.movement.DataImportResult;
import co.melnoria.projects.data.movement.services.DataImportService;
import co.melnoria.projects.data.movement.services.DataMoveContextFactory;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.repository.ProjectsRepository;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>import --file=&lt;dump&gt; [--replace=true] [--restore=true] [--owner=&lt;account&gt;]</code>: imports a dump into the
 * database, merging it with the project's rows, or replacing them (<code>--replace=true</code>).
 * <br>
 * The dump is imported for the account (the local import); <code>--restore=true</code> restores a backup and
 * <code>--owner=</code> imports the project for another owner (the remote import): both into the partition of the owner.
 */
@Component
public class ImportCommand implements Command {

	@Autowired
	private DataMoveContextFactory contextFactory;
	@Autowired
	private DataImportService importService;
	@Autowired
	private ProjectsRepository projectsRepository;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		if (!parameters.containsKey("file")) {
			throw new IllegalArgumentException("--file=<dump> is missing");
		}
		byte[] dump = Files.readAllBytes(Paths.get(parameters.get("file")));
		Project project;
		try {
			project = importService.readProject(dump).orElseThrow(() -> new IOException("it holds no project"));
		} catch (IOException x) {
			throw new IllegalArgumentException("'" + parameters.get("file") + "' is not a project dump: " + x.getMessage());
		}
		boolean replace = Boolean.parseBoolean(parameters.get("replace"));
		String owner = parameters.get("owner");
		boolean restore = Boolean.parseBoolean(parameters.get("restore"));
		DataImportContext context = restore ? contextFactory.importProjectRestoreContext(replace)
				: owner != null ? contextFactory.importRemoteProjectContext(null, owner, replace)
				: contextFactory.importLocalProjectFromFileContext(partitionKey, replace);

		DataImportResult result = importService.importData(dump, context);
		if (result.isKo()) {
			out.println("import " + project.getName() + " (" + project.getId() + ") failed: " + result.getErrorMessage());
			return result.getCode();
		}
		// the rows are in the partition of the context, else of the project's owner
		String partition = context.hasPartitionKey() ? partitionKey : owner != null && !restore ? owner : project.getOwnerId();
		out.println("import " + project.getName() + " (" + project.getId() + ")" + (replace ? " replacing" : " merging") + ": "
				+ projectsRepository.listBuckets(partition, project.getId()).size() + " buckets, "
				+ projectsRepository.listBucketElement(partition, BucketElementId.with(project.getId()), null).size() + " elements"
				+ (context.getJunks().isEmpty() ? "" : ", " + context.getJunks().size() + " records discarded"));
		return 0;
	}
}
