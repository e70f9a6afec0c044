/*
 * Installs a downloaded temp file into the local project. Uncompressed elements are moved over the
 * target file. Compressed ones are opened as a zip archive while an element update permit is held.
 * They are then either fully extracted or, for elements with cache properties, split: cache
 * entries go under the cache path and other entries under the element folder. CacheItem and
 * CacheHandler use the context's thumbnail and tiles folder names to decide which zip entries
 * belong to the cache and whether the archive holds it.
 */
package co.melnoria.plantview.local.components.storage.engine.element.processor.download;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.update.FileUpdateRegistry;
import co.melnoria.plantview.local.components.storage.engine.StorageContext;
import co.melnoria.plantview.local.components.storage.engine.element.StorageTaskElementContext;
import co.melnoria.plantview.local.components.storage.exceptions.StorageElementIOException;
import co.melnoria.plantview.local.components.storage.exceptions.StorageExceptionFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.AbstractFileHeader;
import net.lingala.zip4j.model.FileHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnzipProcessor implements Processor<StorageTaskElementContext> {

    /**
     * One optional cache folder; a null folder gives a non-live item whose path is null and which
     * matches no entry.
     */
    static class CacheItem {
        final String folder;
        final boolean live;
        final String path;

        /**
         * Matches by prefix on the folder plus a slash: folder "thumbs" gives path "thumbs/",
         * which matches "thumbs/a.png" but not "thumbsX/a.png".
         */
        boolean isPath(FileHeader zipHeader) {
            return live && zipHeader.getFileName().startsWith(path);
        }

        CacheItem(String folder) {
            this.folder = folder;
            live = Objects.nonNull(folder);
            path = live ? folder.concat("/") : null;
        }

        static CacheItem with(String folder) {
            return new CacheItem(folder);
        }
    }

    /**
     * Pairs the thumbnail and tiles items with the archive's entries, keyed by file name.
     */
    static class CacheHandler {
        final CacheItem thumb;
        final CacheItem tiles;
        final Map<String, FileHeader> fileHeaderMap;

        final boolean hasThumb() {
            return thumb.live;
        }

        final boolean hasTiles() {
            return tiles.live;
        }

        final boolean hasBoth() {
            return hasThumb() && hasTiles();
        }

        /**
         * Either value may be null when its folder is not configured; cleanupCacheFolder skips
         * nulls.
         */
        final String[] getFolders() {
            return new String[]{thumb.folder, tiles.folder};
        }

        final String[] getPaths() {
            return new String[]{thumb.path, tiles.path};
        }

        boolean isCachePath(FileHeader zipHeader) {
            return thumb.isPath(zipHeader) || tiles.isPath(zipHeader);
        }

        /**
         * Requires an entry keyed exactly by each live folder's path, that is a directory entry
         * such as "thumbs/"; files under the folder do not count without that entry. With neither
         * folder configured it returns false.
         */
        final boolean containsCache() {
            if (hasBoth()) {
                return fileHeaderMap.containsKey(thumb.path) && fileHeaderMap.containsKey(tiles.path);
            } else if (hasThumb()) {
                return fileHeaderMap.containsKey(thumb.path);
            } else if (hasTiles()) {
                return fileHeaderMap.containsKey(tiles.path);
            }
            return false;
        }

        final boolean missingCache() {
            return !containsCache();
        }

        public CacheHandler(Map<String, FileHeader> fileHeaderMap, StorageTaskElementContext context) {
            this.fileHeaderMap = fileHeaderMap;
            thumb = CacheItem.with(context.getThumbnailFolderName());
            tiles = CacheItem.with(context.getTilesFolderName());
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(UnzipProcessor.class);
    private static final String FILE_CACHE_MISSING = "Temporary zip file doesn't contain cache folder! Analyze and upload the project data";

    @Override
    public void process(StorageTaskElementContext context) {
        if (context.skipCompression()) {
            // sent as it is: once verified, the downloaded file takes the place of the local one
            try {
                Files.move(context.getTempFile(), context.getFile(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException x) {
                throw new StorageElementIOException(context.getElement(), x);
            }
            return;
        }
        context.debug(logger, "decompressing assets");
        Path sourcePath = context.getTempFile();
        ZipFile source = null;
        try {
            // try-with-resources closes the permit when extraction ends or fails, so the archive
            // is read only while the element update is registered.
            try (FileUpdateRegistry.Permit update = context.getIOService().beginElementUpdate(
                    context.getProjectPath(),
                    context.getProject(),
                    context.getBucketElement()
            )) {
                source = new ZipFile(sourcePath.toFile());
                if (context.hasCacheProperties()) {
                    unzipWithCache(source, context);
                } else {
                    unzipWithoutCache(source, context);
                }
            }
        } catch (ZipException zex) {
            throw StorageExceptionFactory.elementException(context.getElement(), zex);
        } catch (InterruptedException iex) {
            // InterruptedException and TimeoutException can only come from beginElementUpdate or
            // the permit's close, since the body declares only ZipException; the interrupt flag is
            // restored before wrapping.
            Thread.currentThread().interrupt();
            throw StorageExceptionFactory.elementException(context.getElement(), iex);
        } catch (TimeoutException tex) {
            throw StorageExceptionFactory.elementException(context.getElement(), tex);
        } finally {
            source = null;
        }
        context.debug(logger, "decompression done");
    }


    protected void unzipWithCache(ZipFile source, StorageTaskElementContext context) throws ZipException {
        Path destinationPath = context.getFolder();
        Path cachePath = context.getCachePath();

        List<FileHeader> fileHeaderList = source.getFileHeaders();

        // toMap throws IllegalStateException if two entries share a file name, and the loop below
        // follows map order, not archive order.
        Map<String, FileHeader> fileHeaderMap = fileHeaderList
                .stream()
                .map(FileHeader.class::cast)
                .collect(Collectors.toMap(AbstractFileHeader::getFileName, Function.identity()));

        CacheHandler cacheHandler = new CacheHandler(fileHeaderMap, context);

        if (cacheHandler.containsCache()) {
            // Existing cache folders are deleted before any cache entry is extracted, so no files
            // from an earlier cache remain alongside the new ones.
            cleanupCacheFolder(context, cacheHandler.getFolders());
            context.debug(logger, "temp file contains cache data");
            // Entries that are neither cache entries nor allowed by the workspace or
            // online-serving check are not extracted at all.
            for (FileHeader zipHeader : fileHeaderMap.values()) {
                if (cacheHandler.isCachePath(zipHeader)) {
                    // we need to extract the cache
                    source.extractFile(zipHeader, cachePath.toAbsolutePath().toString());
                } else if (((StorageContext)context.getParentContext()).isWorkspace()
                        || MimeTypes.of(context.getBucketElement()).isOnlineServingData()) {
                    // non-cache entries only for workspaces or online serving data
                    source.extractFile(zipHeader, destinationPath.toAbsolutePath().toString());
                }
            }
        } else {
            // An archive without the required cache directory entries is rejected before anything
            // is deleted or extracted.
            context.warn(logger, FILE_CACHE_MISSING);
            throw StorageExceptionFactory.elementException(context.getElement(), FILE_CACHE_MISSING);
        }
    }

    /**
     * Extracts every entry under the element folder, with no split between cache and other
     * entries.
     */
    protected void unzipWithoutCache(ZipFile source, StorageTaskElementContext context) throws ZipException {
        Path destinationPath = context.getFolder();
        source.extractAll(destinationPath.toAbsolutePath().toString());
    }

    /**
     * Deletion failures are logged and not rethrown, so extraction goes on even if an old cache
     * folder is left in place.
     */
    protected void cleanupCacheFolder(StorageTaskElementContext context, String... caches) {
        if (Objects.nonNull(caches) && caches.length > 0) {
            for (String cache : caches) {
                if (!Objects.isNull(cache)) {
                    try {
                        context.getIOService().pluginService().deletePluginFolder(
                                context.getProjectPath(),
                                context.getProject(),
                                context.getBucketElement(),
                                cache
                        );
                        context.debug(logger, "Cache folder {} deleted", cache);
                    } catch (IOException e) {
                        context.error(logger, "Error deleting cache folder {}: {}", cache, ThrowableUtils.prettyPrint(e));
                    }
                }
            }
        }
    }
}
