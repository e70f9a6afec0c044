/*
 * Error about a thumbs or tiles cache folder, carrying the path and a flag for which cache it is;
 * two nested subclasses cover a missing folder and a checksum mismatch, each built through static
 * factories that fix the flag and each composing its message from that flag.
 */
package co.melnoria.plantview.local.components.io.service.exceptions;

import java.nio.file.Path;

/**
 * Error on the thumbs or tiles cache path of an element.
 */
public class IOServiceCachePathException extends IOServiceException {

    private static final long serialVersionUID = 1L;

    private final Path path;
    private final boolean thumbs;

    /**
     * Protected, so instances come from the nested subclasses or from this package, which supply
     * the finished message.
     */
    protected IOServiceCachePathException(String message, Path path, boolean thumbs) {
        super(message);
        this.path = path;
        this.thumbs = thumbs;
    }

    public Path getPath() {
        return path;
    }

    /**
     * @return true if the path is the thumbs cache, false if it is the tiles cache
     */
    public boolean isThums() {
        return thumbs;
    }

    /**
     * The cache path does not exist.
     */
    public static class IOServiceCachePathNotFoundException extends IOServiceCachePathException {

        private static final long serialVersionUID = 1L;

        protected IOServiceCachePathNotFoundException(Path path, boolean thumbs) {
            // Example: tilesNotFound of /c/t gives "Tiles cache path not found: /c/t".
            super((thumbs ? "Thumbs" : "Tiles") + " cache path not found: " + path, path, thumbs);
        }

        /**
         * The paired factories fix the flag, so a thumbs path always gets the "Thumbs" message
         * prefix and a tiles path the "Tiles" one.
         */
        public static IOServiceCachePathNotFoundException thumbsNotFound(Path path) {
            return new IOServiceCachePathNotFoundException(path, true);
        }

        public static IOServiceCachePathNotFoundException tilesNotFound(Path path) {
            return new IOServiceCachePathNotFoundException(path, false);
        }
    }

    /**
     * The checksum of the cache path differs from the one stored with the element.
     */
    public static class IOServiceCachePathChecksumMismatchException extends IOServiceCachePathException {

        private static final long serialVersionUID = 1L;

        /**
         * Both checksums are kept as fields for callers, besides being written into the message.
         */
        private final String currentChecksum;
        private final String cacheChecksum;

        protected IOServiceCachePathChecksumMismatchException(Path path, boolean thumbs,
                String currentChecksum, String cacheChecksum) {
            // Example: thumbsMismatch(p, "a1", "b2") gives "Thumbs cache checksum mismatch,
            // current=a1, cached=b2: p".
            super((thumbs ? "Thumbs" : "Tiles") + " cache checksum mismatch, current=" + currentChecksum
                    + ", cached=" + cacheChecksum + ": " + path, path, thumbs);
            this.currentChecksum = currentChecksum;
            this.cacheChecksum = cacheChecksum;
        }

        public static IOServiceCachePathChecksumMismatchException thumbsMismatch(Path path,
                String currentChecksum, String cacheChecksum) {
            return new IOServiceCachePathChecksumMismatchException(path, true, currentChecksum, cacheChecksum);
        }

        public static IOServiceCachePathChecksumMismatchException tilesMismatch(Path path,
                String currentChecksum, String cacheChecksum) {
            return new IOServiceCachePathChecksumMismatchException(path, false, currentChecksum, cacheChecksum);
        }

        public String getCurrentChecksum() {
            return currentChecksum;
        }

        public String getCacheChecksum() {
            return cacheChecksum;
        }
    }
}
