/*
 * Renames files inside a project's bucket directories so that their extension takes the normalized
 * form given by FilenameUtils. This happens only for projects created after a break-point date,
 * which is read once from a system property. normalize walks the top-level directories of the
 * given stream, normalizeBucketPath walks the direct entries of each one, and
 * normalizeBucketElement renames a single file. The outcome is a NormalizeResult holding the
 * renamed paths and a code: 0 when the run completed, 4 when the project is too old, and 12 when
 * an error stopped it.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.components.jdbc.factory.UUIDFactory;
import co.melnoria.components.shared.io.FilenameUtils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionNormalizer {

    public static final String CONFIG_PROPERTY = "viinplan.lcx.date";

    public static final String DEFAULT_CONFIG_PROPERTY = "2018-12-31";

    protected static final Logger logger = LoggerFactory.getLogger(ExtensionNormalizer.class);

    public static class NormalizeException extends RuntimeException {

        public NormalizeException(String message, Throwable cause) {
            super(message, cause);
        }

        public NormalizeException(Throwable cause) {
            super(cause);
        }

        /**
         * A null path gives an exception with a null message.
         */
        public static NormalizeException wrapException(Path elementPath, Throwable cause) {
            return wrapException(elementPath != null ? elementPath.toAbsolutePath().toString() : null, cause);
        }

        public static NormalizeException wrapException(String details, Throwable cause) {
            return new NormalizeException(details, cause);
        }
    }

    public static class NormalizeResult {
        
        private int code;
        private Throwable error;
        private List<Path> normalized = new ArrayList<>();

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Throwable getError() {
            return error;
        }

        public void setError(Throwable error) {
            // Setting an error always forces code 12, overriding any earlier code.
            this.code = 12;
            this.error = error;
        }

        public List<Path> getNormalized() {
            return normalized;
        }

        public void setNormalized(List<Path> normalized) {
            this.normalized = normalized;
        }

        public void addNormalized(Path elementPath) {
            this.normalized.add(elementPath);
        }

    }

    /* static constructor */
    private static final LocalDate breakPoint;

    static {
        // A blank property value, or one that LocalDate.parse rejects (it expects ISO yyyy-MM-dd),
        // falls back to DEFAULT_CONFIG_PROPERTY.
        String lcxDateString = System.getProperty(CONFIG_PROPERTY, DEFAULT_CONFIG_PROPERTY);

        if(lcxDateString == null || lcxDateString.trim().isEmpty()) {
            lcxDateString = DEFAULT_CONFIG_PROPERTY;
        }

        lcxDateString = lcxDateString.trim();

        LocalDate lcxDate = null;

        try {
            lcxDate = LocalDate.parse(lcxDateString);
        }catch(DateTimeParseException x) {
            lcxDate = LocalDate.parse(DEFAULT_CONFIG_PROPERTY);
        }

        breakPoint = lcxDate;
    }

    public NormalizeResult normalize(LocalDate projectCreationDate, DirectoryStream<Path> projectPathDirectoryStream) {

        NormalizeResult result = new NormalizeResult();

        // isBefore is strict: a project created on the break-point day itself is skipped with code
        // 4, and one created the next day is normalized.
        if(breakPoint.isBefore(projectCreationDate)) {
            // The caller's stream is closed here once iteration ends.
            try(
                DirectoryStream<Path> bucketPaths = projectPathDirectoryStream
            ) {
                for(Path bucketPath : bucketPaths) {
                    if(Files.isDirectory(bucketPath)) {
                        normalizeBucketPath(result, bucketPath);
                    }
                }
            }catch(Throwable t) {
                // Any failure, including a NormalizeException from one bucket, ends the whole run;
                // the paths renamed before it stay in the result.
                result.setError(t);
            }
        }else {
            // Project was created on or before the break point date
            result.setCode(4);
        }

        return result;
    }

    private void normalizeBucketPath(NormalizeResult result, Path bucketPath) {

        Path elementPath = null;
        boolean normalized = false;

        try(
            DirectoryStream<Path> bucketElementPaths = Files.newDirectoryStream(bucketPath)
        ){
            for(Path bucketElementPath : bucketElementPaths) {
                elementPath = bucketElementPath;

                elementPath = bucketElementPath;

                normalized = normalizeBucketElement(bucketElementPath);

                if(normalized) {
                    result.addNormalized(bucketElementPath);
                }
            }
        }catch(Throwable t) {
            // elementPath holds the last entry reached, so the wrapped exception names the file
            // that failed, or names the bucket when the failure came before any entry.
            if(elementPath != null) {
                throw NormalizeException.wrapException(elementPath, t);
            }

            throw NormalizeException.wrapException("Bucket path '" + bucketPath + "'", t);
        }
    }

    /**
     * Directories, names without an extension and names already in normalized form are left alone
     * and yield false.
     */
    private boolean normalizeBucketElement(Path bucketElementPath) throws IOException {

        if(Files.isDirectory(bucketElementPath)) {
            return false;
        }

        FilenameUtils.Filename filename = FilenameUtils.get(bucketElementPath);

        if(filename.hasNotExt()) {
            return false;
        }

        if(filename.getNormalizedExt().equals(filename.getExt())) {
            return false;
        }

        // The temporary name is the base name, an underscore, the UUIDFactory bits and the
        // normalized extension, in the same directory, so it differs from both the source and the
        // final name.
        Path tempNormalizedElementPath = filename
            .getParent().resolve(filename.getName()
            .concat("_").concat(UUIDFactory.significantBits())
            .concat(".").concat(filename.getNormalizedExt()));

        Path normalizedElementPath = filename.getNormalizedPath();

        // Neither move replaces an existing file, so if the normalized path already exists the
        // second move throws and the file is left under its temporary name.
        Files.move(bucketElementPath, tempNormalizedElementPath);
        Files.move(tempNormalizedElementPath, normalizedElementPath);

        logger.info("File done " + bucketElementPath);

        return true;
    }
}
