/*
 * Recognises archive files by extension only, returning whichever of the zip, rar or 7z types
 * accepts it.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.util.Arrays;
import java.util.List;

public class ArchiveDetector extends AbstractFileExtDetector {
    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.ZIP, MimeTypes.RAR, MimeTypes.X_7Z);
    }

}
