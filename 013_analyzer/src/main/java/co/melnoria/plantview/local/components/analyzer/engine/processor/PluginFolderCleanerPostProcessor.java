/*
 * Prunes the plugin folder after a run, keeping only folders that belong to imported elements. The
 * valid absolute paths come from the context. cleanFolder walks the root and, one level down, each
 * subfolder. It keeps directories ending in .thumbs or .tiles whose path is in that set and
 * deletes every file and every other directory. Any exception ends the walk and is swallowed in
 * process, so cleanup never changes the task outcome or the response.
 */
package co.melnoria.plantview.local.components.analyzer.engine.processor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerResponse;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginFolderCleanerPostProcessor implements PostProcessor<AnalyzerContext, AnalyzerResponse> {
    protected static final Logger logger = LoggerFactory.getLogger(PluginFolderCleanerPostProcessor.class);

    @Override
    public void process(AnalyzerContext context, AnalyzerResponse response, Throwable error){
        Path pluginFolderPath = context.getPluginFolderPath();
        Set<String> validPluginFolder = context.validPluginFolderPathFromImported();
        try {
            // A null folder marks the top-level call, where parent is the plugin folder root
            // itself.
            cleanFolder(context, validPluginFolder, pluginFolderPath, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns how many kept directories were found under the directory; a zero count is what lets
     * the directory itself be deleted after its entries.
     */
    private int cleanFolder(AnalyzerContext context, Set<String> validPluginFolder, Path parent, Path folder) throws IOException {
        int totalChecked = 0;
        Path directory = resolveDirectory(parent, folder);
        if (Files.isDirectory(directory)) {
            try (DirectoryStream<Path> entries = Files.newDirectoryStream(directory)) {
                for (Path entry : entries) {
                    if (Files.isDirectory(entry)) {
                        String dirName = entry.getFileName().toString();
                        boolean checked = false;
                        // Only names ending in .thumbs or .tiles can be kept, and only if their
                        // absolute path is in the valid set; any other directory has checked
                        // false.
                        if (dirName.endsWith(".thumbs") || dirName.endsWith(".tiles")) {
                            checked = validPluginFolder.contains(entry.toAbsolutePath().toString());
                        }
                        if (checked) {
                            totalChecked++;
                        } else {
                            // At the root, an unmatched directory is descended into rather than
                            // deleted, so the walk goes root, then subfolder, then plugin folders;
                            // inside a subfolder, unmatched directories are deleted whole.
                            if (folder == null) {
                                totalChecked += cleanFolder(context, validPluginFolder, parent, entry);
                            } else {
                                deletePath(context, entry);
                            }
                        }
                    } else {
                        deletePath(context, entry);
                    }
                }
            }
        }
        // For example, a subfolder whose loop kept nothing is deleted; the root with nothing kept
        // is deleted only if its file name differs from getPluginFolderName.
        if (totalChecked == 0 && (folder != null || (folder == null && !context.getPluginFolderName().equals(directory.getFileName().toString())))) {
            deletePath(context, directory);
        }
        return totalChecked;
    }

    private void deletePath(AnalyzerContext context, Path directory) throws IOException {
        try {
            context.deletePath(directory);
            context.info(logger, "Deleted {}", directory);
        } catch (IOException x) {
            // The failure is logged and rethrown, so the first deletion that fails ends the whole
            // walk.
            logger.error("{} {}", directory, ThrowableUtils.prettyPrintShort(x));
            throw x;
        }
    }

    protected Path resolveDirectory(Path parent, Path folder) {
        if (folder != null) {
            // With a null folder, parent is returned as is; otherwise folder is resolved against
            // it.
            return parent.resolve(folder);
        }
        return parent;
    }

    /**
     * Opens a stream over the directory, dropping entries whose file name equals any of the given
     * names; null or no names give an unfiltered stream.
     */
    protected DirectoryStream<Path> resolveDirectoryStream(Path directory, String... excludeNames) throws IOException {
        DirectoryStream.Filter<Path> filter = null;
        if (excludeNames != null && excludeNames.length > 0) {
            List<String> names = Arrays.asList(excludeNames);
            filter = entry -> {
                String fileName = entry.getFileName().toString();
                return !names.stream().anyMatch(name -> fileName.equals(name));
            };
        }
        return (filter != null) ?
                Files.newDirectoryStream(directory, filter) :
                Files.newDirectoryStream(directory);
    }
}
