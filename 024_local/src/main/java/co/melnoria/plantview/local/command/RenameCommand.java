/*
 * Renames a bucket or an element of the registered project through IOService, building a renamed
 * copy of the bucket or element and listing its old and new paths before the rename runs. A rename
 * failure that carries a RenameContext is reported, listing what was undone and what was not, and
 * ends with 1. Other exceptions propagate. After a successful rename, the moved paths are printed
 * and a complete analyze of the folder runs, whose exit code becomes this command's.
 */
package co.melnoria.plantview.local.command;

import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.plantview.local.components.io.service.IOService;
import co.melnoria.plantview.local.components.io.service.RenameService.RenameContext;
import co.melnoria.plantview.local.components.io.service.exceptions.IOServiceException;
import co.melnoria.projects.domain.BaseBucketElement.BucketElementId;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;
import co.melnoria.projects.repository.ProjectsRepository;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>rename --folder=&lt;project folder&gt; --bucket=&lt;name&gt; --to=&lt;new name&gt;</code> or
 * <code>rename --folder=&lt;project folder&gt; --element=&lt;bucket&gt;/&lt;name&gt; --to=&lt;new name&gt;</code>:
 * renames a bucket or an element of a project with its cache (undone on error), then analyzes the project
 * completely so that its rows follow.
 */
@Component
public class RenameCommand implements Command {

	@Autowired
	private LocalProjects localProjects;
	@Autowired
	private ProjectsRepository projectsRepository;
	@Autowired
	private IOService ioService;
	@Autowired
	private AnalyzeCommand analyzeCommand;

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path folder = LocalProjects.folder(parameters, "folder");
		String to = parameters.get("to");
		// The equality rejects both --bucket and --element together as well as neither of them, so
		// exactly one must be given.
		if (to == null || to.isEmpty() || parameters.containsKey("bucket") == parameters.containsKey("element")) {
			throw new IllegalArgumentException("--bucket=<name> or --element=<bucket>/<name>, and --to=<new name> are needed");
		}
		Project project = localProjects.get(partitionKey, folder);
		Path root = folder.getRoot();

		List<Path> from;
		List<Path> into;
		try {
			if (parameters.containsKey("bucket")) {
				// The bucket is matched by its id hash, which must equal the --bucket value
				// exactly.
				Bucket bucket = projectsRepository.listBuckets(partitionKey, project.getId()).stream()
						.filter(b -> b.getId().getHash().equals(parameters.get("bucket"))).findFirst()
						.orElseThrow(() -> new IllegalArgumentException("the project has no bucket '" + parameters.get("bucket") + "'"));
				Bucket newBucket = new Bucket();
				// The new bucket keeps the old type but takes its id and folder from --to, so the
				// paths below resolve to the new folder.
				newBucket.setId(Bucket.BucketId.with(project.getId(), to));
				newBucket.setFolder(to);
				newBucket.setType(bucket.getType());
				// Index i of from pairs with index i of into, the bucket folder first and then its
				// plug-in folder.
				from = List.of(ioService.bucketPath(root, project, bucket), ioService.pluginService().pluginPath(root, project, bucket));
				into = List.of(ioService.bucketPath(root, project, newBucket), ioService.pluginService().pluginPath(root, project, newBucket));
				ioService.renamePlantviewFolder(root, project, bucket, newBucket);
			} else {
				BucketElement element = element(partitionKey, project, parameters.get("element"));
				// the same element under the new name, its cache attributes following it
				BucketElement newElement = element(partitionKey, project, parameters.get("element"));
				// The id hash becomes --to, and the name and extension are derived from it, so all
				// three stay consistent.
				newElement.getId().setHash(to);
				newElement.setName(FilenameUtils.getName(to));
				newElement.setExt(FilenameUtils.getOriginalExtension(to));
				if (newElement.getThumbnail() != null) {
					ioService.pluginService().setThumbnailAttribute(newElement);
				}
				if (newElement.getTiles() != null) {
					ioService.pluginService().setTilesAttribute(newElement);
				}
				// The loop below pairs from and into by index, so both lists must come from the
				// same call for the same element.
				from = ioService.listAssetPathWithCache(root, project, element);
				into = ioService.listAssetPathWithCache(root, project, newElement);
				ioService.renamePlantviewElement(root, project, element, newElement);
			}
		} catch (IOServiceException x) {
			// Only a failed rename carries a RenameContext. Any other IOServiceException is
			// rethrown unchanged.
			if (!(x.getPayload() instanceof RenameContext)) {
				throw x;
			}
			RenameContext context = (RenameContext) x.getPayload();
			out.println("rename failed: " + context.getError() + "; undone: " + context.getFilesRollbacked()
					+ (context.getFilesToRollback().isEmpty() ? "" : "; could not be undone: " + context.getFilesToRollback()));
			return 1;
		}
		for (int i = 0; i < from.size(); i++) {
			// a bucket without cache has no plug-in folder to move
			if (Files.exists(into.get(i))) {
				out.println("renamed " + from.get(i) + " -> " + into.get(i));
			}
		}
		// Map.of passes only folder and complete, so no other parameter of this command reaches
		// analyze.
		return analyzeCommand.run(partitionKey, Map.of("folder", folder.toString(), "complete", "true"), out);
	}

	/** The element that <code>&lt;bucket&gt;/&lt;name&gt;</code> names. */
	private BucketElement element(String partitionKey, Project project, String path) {
		// The text is split at the last slash. For example, "a/b/c.e57" gives bucket "a/b" and
		// name "c.e57". Without a slash, lastIndexOf gives -1, Math.max turns it into 0, the
		// bucket is "" and the name is the whole text.
		int slash = path.lastIndexOf('/');
		return projectsRepository.listBucketElement(partitionKey, BucketElementId.with(project.getId(), path.substring(0, Math.max(slash, 0)), path.substring(slash + 1)), null)
				.stream().findFirst().orElseThrow(() -> new IllegalArgumentException("the project has no element '" + path + "'"));
	}
}
