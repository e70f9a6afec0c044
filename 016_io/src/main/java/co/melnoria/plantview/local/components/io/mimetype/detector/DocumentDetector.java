/*
 * Recognises office and text documents by extension, returning the first listed type that accepts
 * the file's extension.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.util.Arrays;
import java.util.List;

public class DocumentDetector extends AbstractFileExtDetector {
    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.DOC, MimeTypes.DOCX,
                MimeTypes.XLS, MimeTypes.XLSX,
                MimeTypes.PPT, MimeTypes.PPTX,
                MimeTypes.ODT, MimeTypes.ODS, MimeTypes.ODP,
                MimeTypes.RTF, MimeTypes.TXT);
    }

}
