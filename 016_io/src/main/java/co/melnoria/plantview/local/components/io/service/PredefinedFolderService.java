/*
 * Creates a configured set of top-level directories in a project folder that has no subdirectories
 * yet, other than the plugin folder. afterPropertiesSet builds the name list once, from the setter
 * or else from the comma-separated configuration value. It trims each name and drops empty names
 * and any name with a forbidden character. allocateIfEmpty then checks the folder and calls
 * allocateNames, and the emptiness test asks PluginFolderService for the plugin folder name so
 * that folder alone does not count as content.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.components.env.EnvironmentConfiguration;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class PredefinedFolderService implements InitializingBean {


    public static final String CONFIG_PROPERTY = "viinplan.data.folders";

    protected final static Logger logger = LoggerFactory.getLogger(PredefinedFolderService.class);

    @Autowired
    private PluginFolderService pluginService;

    @Autowired
    private EnvironmentConfiguration environmentConfiguration;


    private String[] names = new String[0];


    /**
     * Return the array of predefined folder names to allocate in a project
     *
     * @return
     */
    public String[] getNames() {
        return names;
    }

    /**
     * Set predefined folder names to allocate in a project
     *
     * @param names
     */
    public void setNames(String[] names) {
        this.names = names;
    }


    /**
     * Initialize the predefined folders of a project if it is empty (does not have folders except plugin folder for instance) and if
     * predefined folder names are configured
     *
     * @param projectPath
     * @return
     * @throws IOException
     */
    public boolean allocateIfEmpty(Path projectPath, Project project) throws IOException {
        Path target = projectPath.resolve(project.getFolderPath());
        // Returns false without touching the disk when the project folder is missing or not a
        // directory, when no names survived filtering, or when a non-plugin subdirectory exists;
        // regular files never block allocation.
        if (Files.isDirectory(target) && names.length > 0 && isProjectFolderEmpty(target)) {
            allocateNames(target);
            return true;
        }
        return false;
    }

    private void allocateNames(Path target) throws IOException {
        for (String name : names) {
            // Files.createDirectory throws if the entry already exists, which ends the loop, keeps
            // the directories made so far and skips the log line.
            Files.createDirectory(target.resolve(name));
        }
        logger.info("Predefined folders " + Arrays.asList(names).toString() + " created in '" + target.toAbsolutePath().toString() + "'");
    }

    private boolean isProjectFolderEmpty(Path directory) throws IOException {
        boolean empty = true;
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(directory)) {
            for (Path file : dirStream) {
                // Stops at the first subdirectory whose name differs from the plugin folder name;
                // the try-with-resources closes the stream either way.
                if (Files.isDirectory(file) && !file.getFileName().toString().equals(pluginService.getPluginFolderName())) {
                    empty = false;
                    break;
                }
            }
        }
        return empty;
    }


    /**
     * Path separators and other characters Windows does not allow in file names; a name holding
     * any of them is dropped.
     */
    private final static char[] BAD_CHARS = new char[]{'\\', '/', ':', '*', '?', '"', '<', '>', '|'};

    @Override
    public void afterPropertiesSet() throws Exception {

        // Configuration is read only when the setter left names null or empty; otherwise the
        // setter's list stands.
        if (names == null || names.length == 0) {
            Optional<String> predefinedFoldersOpt = environmentConfiguration.getString(CONFIG_PROPERTY);
            if (predefinedFoldersOpt.isPresent()) {
                names = StringUtils.commaDelimitedListToStringArray(predefinedFoldersOpt.get());
            }

        }
        // Covers setNames(null) with no configuration value, so later code can read names.length.
        if (names == null) {
            names = new String[0];
        }

        // we clean names here
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }

        // Example: " docs , a/b, ,raw" splits and trims to docs, a/b, an empty name and raw, and
        // only docs and raw are kept.
        List<String> filteredNames = Stream.of(names)
                .filter(n -> {

                    if (n.trim().isEmpty()) {
                        return false;
                    }
                    for (int charIndex = 0; charIndex < n.length(); charIndex++) {
                        for (int badCharIndex = 0; badCharIndex < BAD_CHARS.length; badCharIndex++) {
                            if (n.charAt(charIndex) == BAD_CHARS[badCharIndex]) {
                                return false;
                            }
                        }
                    }
                    return true;
                }).collect(Collectors.toList());
        names = filteredNames.toArray(new String[filteredNames.size()]);
        logger.info("Predefined folder names=" + Arrays.asList(names).toString());

    }
}
