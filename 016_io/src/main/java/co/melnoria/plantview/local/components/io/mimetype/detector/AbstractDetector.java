/*
 * Base for detectors that need to know whether a path is a directory: the file system is checked
 * once, and the flag is passed to subclasses.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Files;
import java.nio.file.Path;

public abstract class AbstractDetector implements Detector {

    @Override
    public MimeTypes detect(Path path) {
        // The file system is hit here; a path that does not exist is treated as a non-directory.
        return detect(path, Files.isDirectory(path));
    }

    abstract MimeTypes detect(Path path, boolean isFolder);
}
