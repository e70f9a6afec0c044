/*
 * Limits detection to non-directory paths: folders yield null, and files go on with their
 * extension, which may be absent.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.Optional;

public abstract class AbstractFileDetector extends AbstractDetector {
    @Override
    protected MimeTypes detect(Path path, boolean isFolder) {
        return isFolder ? null : detect(path, getFileExt(path));
    }

    protected abstract MimeTypes detect(Path path, Optional<String> ext);
}
