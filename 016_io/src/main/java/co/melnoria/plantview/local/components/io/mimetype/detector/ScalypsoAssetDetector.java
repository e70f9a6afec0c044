/*
 * Classifies a file as a Scalypso asset in two ways. A file with one of the four asset extensions
 * counts only when the paired ScalypsoDetector accepts a sibling .scp built from getFileName, and
 * a .syoprj counts by its extension alone. The two detectors point at each other: the constructor
 * registers this instance on the ScalypsoDetector, which calls existAssets to confirm an .scp.
 * That check needs its jpg, syo, syosd and scp siblings plus a .syoprj naming its .syo. Static
 * helpers locate that project and encode or decode a BucketElement target of the form
 * project*name.syo.
 */
package co.melnoria.plantview.local.components.io.mimetype.detector;

import co.melnoria.components.io.IOUtils;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.projects.domain.BucketElement;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class ScalypsoAssetDetector extends AbstractFileDetector {

    public static final String JPG_EXT = "jpg";
    public static final String SYO_EXT = "syo";
    public static final String SYOSD_EXT = "syosd";
    public static final String SCP_EXT = "scp";
    public static final String SYOPRJ_EXT = "syoprj";

    /**
     * Holds the same four extensions as FILE_ASSET_EXTENSIONS_LIST as one comma-separated string;
     * neither is derived from the other, so changing one means changing both.
     */
    public static final String FILE_ASSET_EXTENSIONS = "jpg,syo,syosd,scp";

    public static final List<String> FILE_ASSET_EXTENSIONS_LIST = Arrays
            .asList(new String[] { JPG_EXT, SYO_EXT, SYOSD_EXT, SCP_EXT });

    /**
     * Paired detector, used to validate the sibling .scp; it is also given a back-reference to
     * this instance.
     */
    protected ScalypsoDetector scalypsoDetector;

    public ScalypsoAssetDetector(ScalypsoDetector scalypsoDetector) {
        this.scalypsoDetector = scalypsoDetector;
        // ScalypsoDetector.isScalypsoXml calls existAssets through this back-reference without a
        // null check, so this constructor must run before that detector's detect is used.
        scalypsoDetector.setAssetDector(this);
    }

    @Override
    protected MimeTypes detect(Path path, Optional<String> opExt) {

        // Without an extension the file can never be an asset.
        if (!opExt.isPresent()) {
            return null;
        }

        // Example: for /data/site.jpg with getFileName giving "site", the extension "jpg" is in
        // the list, so /data/site.scp is checked.
        boolean isScalypsoAsset = isScalypsoAsset(path, getFileName(path), opExt.get());

        if (!isScalypsoAsset) {
            // Any .syoprj is accepted here on its extension only; its content is not read.
            isScalypsoAsset = SYOPRJ_EXT.equals(opExt.get());
        }

        return isScalypsoAsset ? MimeTypes.SCALYPSO_ASSET : null;

    }

    private boolean isScalypsoAsset(Path path, String filename, String ext) {

        // List.contains uses String.equals, so the test is case-sensitive and "JPG" does not
        // match.
        if (FILE_ASSET_EXTENSIONS_LIST.contains(ext)) {
            return findScalypso(path, filename);
        }

        return false;

    }

    private boolean findScalypso(Path path, String filename) {

        // Example: /data/site.syosd with file name "site" resolves to /data/site.scp. For an .scp
        // input this is the file itself.
        Path scalypsoPath = path.getParent().resolve(filename.concat(".").concat(SCP_EXT));

        MimeTypes mimeTypes = scalypsoDetector.detect(scalypsoPath);

        // SCALYPSO comes back only when the .scp passes the extension, XML-tag and sibling-asset
        // checks in ScalypsoDetector.
        return MimeTypes.SCALYPSO.equals(mimeTypes);

    }

    public boolean existAssets(Path path) {

        String nameWithoutExtension = FilenameUtils.getName(path.getFileName().toString());

        Path parent = path.getParent();

        // allMatch requires every one of the four files. Example: site.scp needs site.jpg,
        // site.syo, site.syosd and site.scp in the same folder.
        boolean existsFileAssets = FILE_ASSET_EXTENSIONS_LIST
                .stream()
                .allMatch(ext -> Files.exists(parent.resolve(nameWithoutExtension.concat(".").concat(ext))));

        if (existsFileAssets) {
            // The project scan runs only after the cheap existence checks pass, because it reads
            // every .syoprj in the folder.
            existsFileAssets = existsSyoprj(path);
        }

        return existsFileAssets;

    }

    /**
     * Torna true se, partendo dal path in ingresso, esiste un file .syoprj
     *
     * @param path Path.
     * @return true se, partendo dal path in ingresso, esiste un file .syoprj
     */
    public boolean existsSyoprj(Path path) {
        return findSyoprjOf(path) != null;
    }

    /**
     * Pair of a project file name and the .syo file name it refers to, as produced by
     * decodeTarget.
     */
    public static final class ScalypsoTarget {

        private String syoprj;
        private String syo;

        public String getSyoprj() {
            return syoprj;
        }

        public String getSyo() {
            return syo;
        }

        public ScalypsoTarget(String syoprj, String syo) {
            this.syoprj = syoprj;
            this.syo = syo;
        }
    }

    public static final ScalypsoTarget decodeTarget(BucketElement bucketElement) {

        // The '*' is escaped because split takes a regex. Example: "plant.syoprj*site.syo" gives
        // ["plant.syoprj", "site.syo"].
        String[] targets = bucketElement.getTarget().split("\\*");

        // With no '*', or more than one, the length differs from 2 and null is returned. A
        // trailing "*" also gives length 1, because split drops trailing empty strings.
        if (targets.length == 2) {
            return new ScalypsoTarget(targets[0], targets[1]);
        }

        return null;

    }

    public static final String encodeTarget(BucketElement bucketElement, Path path) {

        // Ricavo il nome del .syoprj (se esiste)
        String syoprjTarget = findSyoprjOf(path);

        if (syoprjTarget != null) {
            // Example: project "plant.syoprj" and element name "site" give
            // "plant.syoprj*site.syo", which decodeTarget splits back.
            return syoprjTarget.concat("*").concat(bucketElement.getName().concat(".").concat(SYO_EXT));
        }

        return null;

    }

    /**
     * Ricerca un file Scalypso Project (.syoprj) che contenga al proprio interno un riferimento al file .syo indicato
     * dal path in ingresso.
     *
     * @param path
     * @return null se non trovato, nome del file con estensione se trovato
     */
    public static String findSyoprjOf(Path path) {

        // Example: a path whose FilenameUtils.getName is "site" produces the search text
        // "site.syo".
        String scanName = FilenameUtils.getName(path).concat(".").concat(SYO_EXT);

        String syoprj = null;

        // Apro il folder
        try (DirectoryStream<Path> projectPaths = Files.newDirectoryStream(path.getParent(),
                "*".concat(".").concat(SYOPRJ_EXT))) {

            for (Path syoprjPath : projectPaths) {

                // Controllo che sia leggibile
                if (Files.isReadable(syoprjPath)) {

                    // Cerco che il file syoprj contenga un riferimento al file syo
                    String content = IOUtils.allBytesToString(syoprjPath, StandardCharsets.UTF_8);

                    // Se lo contiene torno il nome del file
                    if (content.contains(scanName)) {
                        syoprj = syoprjPath.getFileName().toString();
                        break;
                    }

                }

            }

        } catch (Throwable t) {

            // Nulla

        }

        return syoprj;

    }

}
