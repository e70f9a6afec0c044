/*
 * Matches a file's extension against the subclass's list of mime types and returns the first one
 * that accepts it, or null when there is no extension or no match.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

public abstract class AbstractFileExtDetector extends AbstractFileDetector {
    @Override
    protected MimeTypes detect(Path path, Optional<String> ext) {
        if (!ext.isPresent()) return null;

        // List order settles ties: if two entries accept the same extension, the earlier one wins.
        return getMimeTypes().stream()
                .filter(mt -> mt.hasExt(ext.get()))
                .findFirst()
                .orElse(null);
    }

    protected abstract List<MimeTypes> getMimeTypes();
}
