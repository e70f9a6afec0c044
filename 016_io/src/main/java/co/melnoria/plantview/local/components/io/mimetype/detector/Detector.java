/*
 * Contract every detector implements: map a path to a mime type or to null. It also gives shared
 * helpers for the file name and for the extension, which is wrapped so that a null extension
 * becomes an empty Optional.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.components.shared.io.FilenameUtils;

import java.nio.file.Path;
import java.util.Optional;

public interface Detector {
    MimeTypes detect(Path path);

    default String getFileName(Path path) {
        return FilenameUtils.getName(path);
    }

    default Optional<String> getFileExt(Path path) {
        return Optional.ofNullable(FilenameUtils.getExtension(path));
    }
}
