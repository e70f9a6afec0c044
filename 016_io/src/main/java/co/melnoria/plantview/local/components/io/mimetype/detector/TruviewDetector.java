/*
 * Marks a folder as TRUVIEW when it contains an entry named TruView.xml that is not a directory;
 * otherwise it returns null.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.nio.file.Files;
import java.nio.file.Path;

public class TruviewDetector extends AbstractFolderDetector {

    public static final String TARGET = "TruView.xml";

    @Override
    public MimeTypes detectFolder(Path path) {

        Path truviewXml = path.toAbsolutePath().resolve(TruviewDetector.TARGET);

        // A subfolder named TruView.xml does not count.
        if (Files.exists(truviewXml) && !Files.isDirectory(truviewXml)) {
            return MimeTypes.TRUVIEW;
        }

        return null;

    }

}
