/*
 * Limits detection to directories: regular files yield null, and folders go to detectFolder for
 * the subclass to judge.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;

public abstract class AbstractFolderDetector extends AbstractDetector {
    @Override
    MimeTypes detect(Path path, boolean isFolder) {
        if (!isFolder) return null;

        return detectFolder(path);
    }

    abstract MimeTypes detectFolder(Path path);
}
