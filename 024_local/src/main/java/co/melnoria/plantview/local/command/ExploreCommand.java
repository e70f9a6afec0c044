package co.melnoria.plantview.local.command;

import co.melnoria.plantview.local.components.io.service.FileExplorer.FilePath;
import co.melnoria.plantview.local.components.io.service.FileExplorer.FileStorageSize;
import co.melnoria.plantview.local.components.io.service.FileExplorer.FileView;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <code>explore --path=&lt;folder&gt; [--folders=true] [--glob=&lt;pattern&gt;]</code>: lists the children of a folder
 * (only the sub-folders, or the folders and the files whose name matches the glob) and the sizes of its storage.
 */
@Component
public class ExploreCommand implements Command {

	@Override
	public int run(String partitionKey, Map<String, String> parameters, PrintStream out) throws Exception {
		Path path = LocalProjects.folder(parameters, "path");
		FileView view = new FileView(path, Boolean.parseBoolean(parameters.getOrDefault("folders", "false")), parameters.get("glob"));
		if (view.getError() != null) {
			out.println("explore " + path + ": " + view.getError());
			return 1;
		}

		out.println("explore " + view.getPath());
		for (FilePath child : view.getChildren()) {
			out.println(String.format("  %-9s %12s %s%s%s %s", child.getType(), child.getSize() != null ? child.getSize() : "-",
					child.isReadable() ? "r" : "-", child.isWritable() ? "w" : "-", child.isHidden() ? "h" : "-", child.getFileName()));
		}
		out.println("storage " + new FileStorageSize(Files.getFileStore(path)));
		return 0;
	}
}
