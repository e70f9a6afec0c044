/*
 * Manages one per-project folder, named by folderName, that sits directly under the project's
 * folder and holds plugin data. afterPropertiesSet fixes the name before any path is built.
 * pluginFolderPath, delete and allocateIfMissing all resolve projectPath, then
 * project.getFolderPath(), then folderName. Deletion walks the folder tree or removes a single
 * file, while creation makes only the last directory and marks it hidden on Windows when hide is
 * set.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.components.env.Environment;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

@Service
public class PluginFolderService implements InitializingBean {

    protected final static Logger logger = LoggerFactory.getLogger(PluginFolderService.class);

    public static final String DEFAULT_FOLDER_NAME = ".cache";

    /**
     * Stays null until a setter or afterPropertiesSet fills it; the path methods resolve it and so
     * rely on it being set first.
     */
    private String folderName;

    private boolean hide = true;

    public PluginFolderService() {
    }

    /**
     * Return plugin hidden folder name
     *
     * @return
     */
    public String getPluginFolderName() {
        return folderName;
    }

    public void setPluginFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isHide() {
        return hide;
    }

    /**
     * Set the hiden status of the plugin folder
     *
     * @param hide
     */
    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Return the plugin folder for the plugin
     *
     * @param projectPath
     * @param project
     * @param paths       optional paths attributes
     * @return
     */
    public Path pluginFolderPath(Path projectPath, Project project, String... paths) {
        // Extra segments are appended in order: with projectPath /data, folder path p1, folder
        // name .cache and paths "a", "b" the result is /data/p1/.cache/a/b, and no paths gives
        // /data/p1/.cache.
        return Paths.get(projectPath.resolve(project.getFolderPath())
                .resolve(folderName).toString(), paths);

    }

    /**
     * Delete the plugin folder for a given project
     *
     * @param projectPath
     * @param project
     * @return true if plugin folder deletion at path succeeded
     * @throws IOException
     */
    public boolean delete(Path projectPath, Project project, String... paths) throws IOException {
        boolean deleted = false;
        Path target = projectPath.resolve(project.getFolderPath()).resolve(folderName);
        // With null or empty paths the whole plugin folder is the target.
        if (Objects.nonNull(paths) && paths.length > 0) {
            target = Paths.get(target.toAbsolutePath().toString(), paths);
        }
        if (Files.exists(target)) {
            if (!Files.isDirectory(target)) {
                deleted = Files.deleteIfExists(target);
            } else {
                DeleteFolderPath walk = new DeleteFolderPath(target);
                EnumSet<FileVisitOption> opts = EnumSet.noneOf(FileVisitOption.class);
                // No visit options, so symbolic links are not followed; the maximum depth lets the
                // walk reach every level, and the result comes from the visitor's own flag.
                Files.walkFileTree(target, opts, Integer.MAX_VALUE, walk);
                deleted = walk.isDeleted();
            }
            logger.info("Plugin folder " + ((hide) ? "(hidden) " : "") + "deleted '" + target.toAbsolutePath().toString() + "'");
        }
        // Stays false, with nothing logged, when the target does not exist.
        return deleted;
    }

    /**
     * Allocate a plugin folder at the given project root path if it does not exist
     *
     * @param projectPath
     * @param project
     * @return
     * @throws IOException
     */
    public boolean allocateIfMissing(Path projectPath, Project project) throws IOException {
        Path target = projectPath.resolve(project.getFolderPath()).resolve(folderName);
        // Anything already at the target, even a regular file, makes this return false;
        // Files.createDirectory makes only the last element, so the project folder must already
        // exist.
        if (!Files.exists(target)) {
            Files.createDirectory(target);
            if (hide) {
                hidePath(target);
            }
            logger.info("Plugin folder " + ((hide) ? "(hidden) " : "") + "created '" + target.toAbsolutePath().toString() + "'");
            return true;
        }
        return false;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // A name set through setPluginFolderName wins over the system property, which in turn wins
        // over DEFAULT_FOLDER_NAME.
        if (folderName == null) {
            String systemName = System.getProperty("viinplan.plugin.folder");
            if (systemName != null) {
                folderName = systemName;
            } else {
                folderName = DEFAULT_FOLDER_NAME;
            }
        }
        logger.info("Plugin folder name set to='" + folderName + "'");
        logger.info("Plugin folder hide on creation=" + hide);
    }

    protected void hidePath(Path path) throws IOException {
        // On other systems the folder is left as created.
        if (Environment.isWindows()) {
            Files.setAttribute(path, "dos:hidden", true);
        }
    }
}
