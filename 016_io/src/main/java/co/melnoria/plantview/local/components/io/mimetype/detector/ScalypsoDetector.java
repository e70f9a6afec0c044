/*
 * Recognizes Scalypso .scp log files in three steps. The inherited extension check must give
 * SCALYPSO, the file text must contain the syoscplog root tag, and the paired
 * ScalypsoAssetDetector must confirm the sibling asset files and a referencing project. Failing
 * any step yields null.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ScalypsoDetector extends AbstractFileExtDetector {

    /**
     * Matched as exact text, including the quotes and version, so different spacing or another
     * version value fails the check.
     */
    public static final String SCALYPSO_NODE = "<syoscplog version=\"1.0\">";

    protected ScalypsoAssetDetector scalypsoAssetDetector;

    /**
     * Called from the ScalypsoAssetDetector constructor; until then the field is null and
     * isScalypsoXml cannot run.
     */
    public void setAssetDector(ScalypsoAssetDetector scalypsoAssetDetector) {
        this.scalypsoAssetDetector = scalypsoAssetDetector;
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> opExt) {

        MimeTypes mimeTypes = super.detect(path, opExt);

        // Content and asset checks run only for a SCALYPSO extension result, so other file types
        // cost no reads.
        if (MimeTypes.SCALYPSO.equals(mimeTypes)) {

            if (isScalypsoXml(path)) {
                return mimeTypes;
            }

        }

        return null;

    }

    @Override
    protected List<MimeTypes> getMimeTypes() {
        return Arrays.asList(MimeTypes.SCALYPSO);
    }

    private boolean isScalypsoXml(Path path) {

        boolean isScalypso = containsScalypsoXmlNode(path);

        if (isScalypso) {
            // The folder checks run only after the tag is found, because they touch several files.
            isScalypso = scalypsoAssetDetector.existAssets(path);
        }

        return isScalypso;

    }

    public boolean containsScalypsoXmlNode(Path path) {

        boolean containsNode = false;

        try {

            // Loads the entire file into memory; an IOException leaves the result false.
            String xml = new String(Files.readAllBytes(path), "UTF-8");

            containsNode = xml.contains(SCALYPSO_NODE);

        } catch (IOException x) {
            // nothing
        }

        return containsNode;

    }

}
