/*
 * IOService maps projects, buckets and elements to locations under a project root and works on
 * those locations. It lists each element's asset and cache files, measures their size, computes
 * checksums, and creates, renames and deletes folders. The plantviewPath overloads join root,
 * project folder, bucket folder and a leaf name, and elementName picks the leaf for each mime
 * type. Asset lists come from AssetsUtils, and cache paths (thumbnail, tiles) come from the
 * PluginService built in afterPropertiesSet. Writers take FileUpdateRegistry permits for every
 * path of an element before touching any of them.
 */
package co.melnoria.plantview.local.components.io.service;

import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMap;
import co.melnoria.plantview.local.components.io.cpano.CPanoFaceMapService;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.mimetype.detector.RecapAssetDetector;
import co.melnoria.plantview.local.components.io.mimetype.utils.AssetsUtils;
import co.melnoria.plantview.local.components.io.service.exceptions.IOServiceCachePathException;
import co.melnoria.plantview.local.components.io.service.exceptions.IOServiceException;
import co.melnoria.plantview.local.components.io.truview.TruviewMarkupService;
import co.melnoria.plantview.local.components.io.update.FileUpdateRegistry;
import co.melnoria.components.shared.io.FilenameUtils;
import co.melnoria.plantview.local.components.io.utils.FilesSizeUtils;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Dimension;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.DosFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeoutException;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IOService implements InitializingBean {

    protected static final Logger logger = LoggerFactory.getLogger(IOService.class);

    /**
     * Wait limit passed to FileUpdateRegistry for each path, 30 * 1000 = 30000 ms. Paths are
     * acquired one after another, so an element with several paths can wait up to this long once
     * per path.
     */
    private static final long UPDATE_TIMEOUT_MILLIS = 30 * 1000;


    @Autowired
    private CPanoFaceMapService faceMapService;

    @Autowired
    private PluginFolderService pluginFolderService;

    @Autowired
    private PredefinedFolderService predefinedFolderService;

    @Autowired
    private TruviewMarkupService truviewMarkupService;

    @Autowired
    private RenameService renameService;

    @Autowired
    private ChecksumReader checksumReader;


    /**
     * Not injected. It is built in afterPropertiesSet because it needs this service itself, so it
     * stays null until Spring has called that method. Every cache, plugin-folder and rename method
     * below relies on it.
     */
    private PluginService pluginService;

    /**
     * Created directly rather than injected, so each IOService has its own reader.
     */
    private DimensionReader dimensionReader = new DimensionReader();

    @Autowired
    private FileUpdateRegistry fileUpdateRegistry;


    public PluginService pluginService() {
        return pluginService;
    }

    public CPanoFaceMapService faceMapService() {
        return faceMapService;
    }

    public TruviewMarkupService truviewMarkupService() {
        return truviewMarkupService;
    }

    public FileUpdateRegistry fileUpdateRegistry() {
        return fileUpdateRegistry;
    }

    /**
     * Locks every asset and cache path of the element in listAssetPathWithCache order. Closing the
     * returned permit releases all of them together.
     */
    public FileUpdateRegistry.Permit beginElementUpdate(Path projectPath, Project project, BucketElement element) throws InterruptedException, TimeoutException {
        return beginUpdate(listAssetPathWithCache(projectPath, project, element));
    }

    /**
     * Cache paths are listed without an existence check, so a thumbnail or tiles path can be
     * locked before it is first written.
     */
    public FileUpdateRegistry.Permit beginCacheUpdate(Path projectPath, Project project, BucketElement element) throws InterruptedException, TimeoutException {
        return beginUpdate(listCachePath(projectPath, project, element, false));
    }

    /**
     * A single-file read permit, delegated unchanged to the registry.
     */
    public FileUpdateRegistry.Permit beginRead(Path file) throws FileUpdateRegistry.FileUpdatingException {
        return fileUpdateRegistry.beginRead(file);
    }

    /**
     * Permits are taken in list order. If any acquisition is interrupted, times out or throws at
     * runtime, the permits already held are released before the exception is rethrown, so no path
     * stays locked. An empty list yields a permit whose close does nothing.
     */
    private FileUpdateRegistry.Permit beginUpdate(List<Path> paths) throws InterruptedException, TimeoutException {
        List<FileUpdateRegistry.Permit> permits = new ArrayList<>(paths.size());
        try {
            for (Path path : paths) {
                permits.add(fileUpdateRegistry.beginUpdate(path, UPDATE_TIMEOUT_MILLIS));
            }
        } catch (InterruptedException | TimeoutException | RuntimeException e) {
            closeAll(permits);
            throw e;
        }

        return () -> closeAll(permits);
    }

    /**
     * Releases permits in reverse order of acquisition and keeps going after a failure. For [a, b,
     * c] where b and a fail, b's exception is thrown with a's attached as suppressed, and c is
     * still closed.
     */
    private static void closeAll(List<FileUpdateRegistry.Permit> permits) {
        RuntimeException failure = null;
        for (int index = permits.size() - 1; index >= 0; index--) {
            try {
                permits.get(index).close();
            } catch (RuntimeException e) {
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }


    /**
     * Uses the "dos" attribute view. On a file system that does not offer that view,
     * Files.setAttribute throws UnsupportedOperationException.
     */
    public void hidePath(Path path) throws IOException {

        Files.setAttribute(path, "dos:hidden", true);

    }


    /**
     * Joins the root's string form with the segments through the default file system. For example,
     * root "/data" with "p1" and "b2" gives "/data/p1/b2".
     */
    public Path plantviewPath(Path projectPath, String... paths) {
        return Paths.get(projectPath.toString(), paths);
    }

    /**
     * Path.resolve is used here, so an absolute path argument replaces the root entirely.
     */
    public Path plantviewPath(Path projectPath, Path path) {
        return projectPath.resolve(path);
    }

    public Path plantviewPath(Path projectPath, Project project) {
        return plantviewPath(projectPath,
                        project.getFolderPath());
    }

    public Path plantviewPath(Path projectPath, Project project, Bucket bucket) {
        return plantviewPath(projectPath,
                        project.getFolderPath(),
                        bucket.getFolder());
    }

    /**
     * The name may contain "/" separators, which elementTargetPath relies on to nest a target one
     * folder deeper.
     */
    public Path plantviewPath(Path projectPath, Project project, Bucket bucket, String name) {
        return plantviewPath(projectPath,
                        project.getFolderPath(),
                        bucket.getFolder(), name);
    }


    /**
     * If the element has a target, that target is resolved inside the bucket. Truview targets sit
     * under a folder named by the id hash: hash "ab12" with target "index.html" gives
     * bucket/ab12/index.html. Without a target this falls back to elementPath.
     */
    public Path elementTargetPath(Path projectPath, Project project, BucketElement element) {
        if (element.getTarget() != null) {
            if (MimeTypes.TRUVIEW.is(element)) {
                return plantviewPath(projectPath,
                        project,
                        element.getBucket(),
                        element.getId().getHash() + "/" + element.getTarget());
            } else {
                return plantviewPath(projectPath,
                        project,
                        element.getBucket(),
                        element.getTarget());
            }
        }
        return elementPath(projectPath, project, element);
    }

    public Path elementPath(Path projectPath, Project project, BucketElement element) {
        return plantviewPath(projectPath,
                project,
                element.getBucket(),
                elementName(element));
    }

    /**
     * Produces the same path as plantviewPath(projectPath, project, bucket).
     */
    public Path bucketPath(Path projectPath, Project project, Bucket bucket) {
        return plantviewPath(projectPath,
                project.getFolderPath(),
                bucket.getFolder());
    }


    /**
     * Measures only the element's own path. assetDiskUsage measures the AssetsUtils file list,
     * cacheDiskUsage the thumbnail and tiles paths, and elementFullDiskUsage both lists together.
     */
    public long elementDiskUsage(Path projectPath, Project project, BucketElement element) {
        return FilesSizeUtils.sizeOf(elementPath(projectPath, project, element));
    }

    public long assetDiskUsage(Path projectPath, Project project, BucketElement element) {
        return FilesSizeUtils.sizeOfPaths(listAssetPath(projectPath, project, element));
    }

    public long cacheDiskUsage(Path projectPath, Project project, BucketElement element) {
        return FilesSizeUtils.sizeOfPaths(listCachePath(projectPath, project, element, false));
    }

    public long elementFullDiskUsage(Path projectPath, Project project, BucketElement element) {
        return FilesSizeUtils.sizeOfPaths(listAssetPathWithCache(projectPath, project, element));
    }


    /**
     * Returns null for a null element or name. CPano elements use the id hash alone. An element
     * with no extension uses its bare name. Otherwise the name gets "." plus the extension
     * FilenameUtils.getOriginalExtension returns for the id hash, not the value of getExt.
     */
    public String elementName(BucketElement element) {
        if (element == null || element.getName() == null) return null;
        if (MimeTypes.CPANO.is(element.getMimeType())) {
            // CPano elements are stored under their hash
            return element.getId().getHash();
        } else if (element.getExt() == null || element.getExt().isEmpty()) {
            return element.getName();
        } else {
            return element.getName()
                    .concat(".")
                    .concat(FilenameUtils.getOriginalExtension(element.getId().getHash()));
        }
    }

    /**
     * Asset paths come first and cache paths after them in one list. renamePlantviewElement and
     * the permit methods depend on that fixed order.
     */
    public List<Path> listAssetPathWithCache(Path projectPath, Project project, BucketElement element) {

        List<Path> assetPaths = listAssetPath(projectPath, project, element);
        assetPaths.addAll(listCachePath(projectPath, project, element, false));

        return assetPaths;
    }


    /**
     * The five multi-file formats get their file sets from AssetsUtils, and every other type is
     * just the element path. Nothing here checks that the paths exist.
     */
    public List<Path> listAssetPath(Path projectPath, Project project, BucketElement element) {

        List<Path> assets = new ArrayList<>();
        Path elementPath = elementPath(projectPath, project, element);

        MimeTypes type = MimeTypes.of(element);

        switch (type) {
            case CPANO:
                assets.addAll(AssetsUtils.listCPanoAssets(element, elementPath));
                break;
            case RECAP:
                assets.addAll(AssetsUtils.listRecapAssets(element, elementPath));
                break;
            case SCALYPSO:
                assets.addAll(AssetsUtils.listScalypsoAssets(element, elementPath));
                break;
            case PVZ:
                assets.addAll(AssetsUtils.listPvzAssets(element, elementPath));
                break;
            case VPZ:
                assets.addAll(AssetsUtils.listVpzAssets(element, elementPath));
                break;
            default:
                assets.add(elementPath);
                break;
        }


        return assets;
    }

    /**
     * With checkExists false, thumbnail and tiles paths are listed whether or not they exist,
     * which is what locking and size totals need. With checkExists true, missing ones are left
     * out. A path is only considered when the element carries thumbnail or tiles metadata, and the
     * thumbnail is always listed before the tiles.
     */
    public List<Path> listCachePath(Path projectPath, Project project, BucketElement element, boolean checkExists) {
        List<Path> cachePaths = new ArrayList<>();
        if (Objects.nonNull(element.getThumbnail())) {
            if (checkExists) {
                if (pluginService.thumbnailPathExists(projectPath, project, element)) {
                    cachePaths.add(pluginService.thumbnailPath(projectPath, project, element));
                }
            } else {
                cachePaths.add(pluginService.thumbnailPath(projectPath, project, element));
            }
        }
        if (Objects.nonNull(element.getTiles())) {
            if (checkExists) {
                if (pluginService.tilesPathExists(projectPath, project, element)) {
                    cachePaths.add(pluginService.tilesPath(projectPath, project, element));
                }
            } else {
                cachePaths.add(pluginService.tilesPath(projectPath, project, element));
            }
        }

        return cachePaths;
    }


    /**
     * Unlike listCachePath, a missing cache file throws a not-found exception. A checksum read now
     * that differs from the stored one throws a mismatch exception. IOExceptions from reading are
     * wrapped in the unchecked IOServiceException.
     */
    public List<Path> listCachePathStrict(Path projectPath, Project project, BucketElement element) {
        List<Path> cachePaths = new ArrayList<>();
        if (Objects.nonNull(element.getThumbnail())) {
            if (!pluginService.thumbnailPathExists(projectPath, project, element)) {
                throw IOServiceCachePathException.IOServiceCachePathNotFoundException.thumbsNotFound(
                        pluginService.thumbnailPath(projectPath, project, element)
                );
            }
            try {
                String currentChecksum = readThumbnailChecksum(projectPath, project, element);
                if (!currentChecksum.equals(element.getThumbnailChecksum())) {
                    throw IOServiceCachePathException.IOServiceCachePathChecksumMismatchException.thumbsMismatch(
                            pluginService.thumbnailPath(projectPath, project, element),
                            currentChecksum,
                            element.getThumbnailChecksum());
                }
                cachePaths.add(pluginService.thumbnailPath(projectPath, project, element));
            } catch (IOException x) {
                throw new IOServiceException(x);
            }

        }
        if (Objects.nonNull(element.getTiles())) {
            if (!pluginService.tilesPathExists(projectPath, project, element)) {
                throw IOServiceCachePathException.IOServiceCachePathNotFoundException.tilesNotFound(
                        pluginService.tilesPath(projectPath, project, element)
                );
            }
            try {
                String currentChecksum = readTilesChecksum(projectPath, project, element);
                if (!currentChecksum.equals(element.getTilesChecksum())) {
                    throw IOServiceCachePathException.IOServiceCachePathChecksumMismatchException.tilesMismatch(
                            pluginService.tilesPath(projectPath, project, element),
                            currentChecksum,
                            element.getTilesChecksum());
                }
                cachePaths.add(pluginService.tilesPath(projectPath, project, element));
            } catch (IOException x) {
                throw new IOServiceException(x);
            }

        }

        return cachePaths;
    }


    /**
     * Moves the origin project's folder to the new project's folder name. resolveSibling returns
     * toCreate itself when toCreate is absolute. Files.move without REPLACE_EXISTING fails if the
     * destination exists. The error is logged and rethrown unchecked, and the plugin and
     * predefined folders are set up only after a successful move.
     */
    public void reuseProjectFolder(Path projectPath, Project project, Project origin) {

        Path toCreate = plantviewPath(projectPath, project.getFolderPath());
        Path toReuse = plantviewPath(projectPath, origin.getFolderPath());


        try {
            Files.move(toReuse, toReuse.resolveSibling(toCreate));
        } catch (IOException e) {
            logger.error("ProjectPath=" + projectPath +
                    ", from=" + origin.getFolderPath() +
                    ", to=" + project.getFolderPath(), e
            );
            throw new IOServiceException(e);
        }

        // Update Plugin Folder
        createProjectFolder(projectPath, project, true);

    }

    public void createProjectFolder(Path projectPath, Project project, boolean allocatePredefined) {

        createPlantviewFolderIfNotExists(projectPath, project, allocatePredefined, project.getFolderPath());
    }

    /**
     * createDirectories also creates missing parents. The plugin folder is allocated on every
     * call, even when the directory already existed, while predefined folders are filled only when
     * allocatePredefined is true. The directory comes from paths, but plugin allocation uses
     * project.
     */
    public void createPlantviewFolderIfNotExists(Path projectPath, Project project, boolean allocatePredefined, String... paths) {
        Path toCreate = plantviewPath(projectPath, paths);

        if (Files.notExists(toCreate)) {
            try {
                Files.createDirectories(toCreate);
            } catch (IOException e) {
                throw new IOServiceException(e);
            }
        }

        try {
            pluginService.allocatePluginFolderIfNotExists(projectPath, project);
            if (allocatePredefined) {
                predefinedFolderService.allocateIfEmpty(projectPath, project);
            }
        } catch (IOException e) {
            throw new IOServiceException(e);
        }
    }


    public Dimension readDimension(Path image) throws IOException {
        return dimensionReader.dimension(image);
    }

    /**
     * Uses the project's own MimeTypes detection.
     */
    public String getMimeType(Path path) throws IOException {
        return MimeTypes.typeOf(path);
    }

    /**
     * Uses the platform's probeContentType, which returns null when it cannot determine a type.
     */
    public String getNioMimeType(Path path) throws IOException {
        return Files.probeContentType(path);
    }


    public String getChecksumReaderClass() {
        return checksumReader.getClass().getSimpleName();
    }


    /**
     * Returns null when getChecksumTargetPath finds no target. CPano hashes its face images.
     * RECAP, SCALYPSO, PVZ and VPZ hash the target file together with the preview image. Any other
     * type hashes the target file alone.
     */
    public String readChecksum(Path projectPath, Project project, BucketElement element) throws IOException {

        Path checksumTargetPath = getChecksumTargetPath(projectPath, project, element);
        if (Objects.nonNull(checksumTargetPath)) {
            switch (MimeTypes.of(element.getMimeType())) {
                case CPANO:
                    return readChecksum(cpanoImagePaths(projectPath, project, element));
                case RECAP:
                    return readChecksum(Arrays.asList(checksumTargetPath,
                            recapImagePath(projectPath, project, element)));
                case SCALYPSO:
                    return readChecksum(Arrays.asList(checksumTargetPath,
                            scalypsoImagePath(projectPath, project, element)));
                case PVZ:
                    return readChecksum(Arrays.asList(checksumTargetPath,
                            pvzImagePath(projectPath, project, element)));
                case VPZ:
                    return readChecksum(Arrays.asList(checksumTargetPath,
                            vpzImagePath(projectPath, project, element)));
                default:
                    return readChecksum(checksumTargetPath);
            }
        }
        return null;
    }

    /**
     * SCALYPSO uses a sibling file named after the element plus ".scp", so name "site" gives
     * bucket/site.scp. TRUVIEW uses CubeMapMeta.xml inside the element folder. Any other type uses
     * the element path unless it is a directory, in which case the result is null.
     */
    public Path getChecksumTargetPath(Path projectPath, Project project, BucketElement element) {

        Path elementPath = elementPath(projectPath, project, element);

        switch (MimeTypes.of(element.getMimeType())) {
            case SCALYPSO:
                return elementPath.getParent().resolve(element.getName().concat(".scp"));
            case TRUVIEW:
                return elementPath.resolve("CubeMapMeta.xml");

            default:
                if (!Files.isDirectory(elementPath)) {
                    return elementPath;
                }
        }
        return null;
    }

    /**
     * Hashes the thumbnail file at the location PluginService reports, whether or not it exists.
     */
    public String readThumbnailChecksum(Path projectPath, Project project, BucketElement element) throws IOException {
        return readChecksum(pluginService.thumbnailPath(projectPath, project, element));
    }

    public String readTilesChecksum(Path projectPath, Project project, BucketElement element) throws IOException {
        return readChecksum(pluginService.tilesPath(projectPath, project, element));
    }

    public String readChecksum(Path path) throws IOException {
        return checksumReader.read(path);
    }

    public String readChecksum(List<Path> paths) throws IOException {
        return checksumReader.read(paths);
    }

    /**
     * SHA-1 of the bytes as a 40-character lowercase hex string.
     */
    public String projectChecksum(byte[] data) {
        return DigestUtils.sha1Hex(data);
    }

    /**
     * The caller owns the returned stream and must close it to release the directory handle.
     */
    public DirectoryStream<Path> newPlantviewDirectoryStream(Path projectPath, String... paths) throws IOException {
        return Files.newDirectoryStream(plantviewPath(projectPath, paths));
    }

    public DirectoryStream<Path> newPlantviewDirectoryStream(Path projectPath, DirectoryStream.Filter<Path> filter, String... paths) throws IOException {
        return newDirectoryStream(filter, plantviewPath(projectPath, paths));
    }

    public DirectoryStream<Path> newPluginFolderDirectoryStream(Path projectPath, Project project) throws IOException {
        return newDirectoryStream(null, pluginService().pluginFolderPath(projectPath, project));
    }

    public DirectoryStream<Path> newDirectoryStream(DirectoryStream.Filter<Path> filter, Path dir) throws IOException {
        return Files.newDirectoryStream(dir, filter);
    }

    public boolean isPlantviewDirectoryEmpty(Path projectPath, String... paths) throws IOException {

        return isDirectoryEmpty(plantviewPath(projectPath, paths));
    }

    /**
     * Reads at most one entry. try-with-resources closes the listing so the directory handle is
     * released. A path that is not a directory throws.
     */
    public boolean isDirectoryEmpty(Path dir) throws IOException {
        try (Stream<Path> entries = Files.list(dir)) {
            return !entries.findFirst().isPresent();
        }
    }

    /**
     * Any IOException, including a missing directory, is reported as not empty.
     */
    public boolean isDirectoryEmptySafe(Path dir) {
        try {
            return isDirectoryEmpty(dir);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * A case-only rename goes through a temporary bucket. Without a plugin folder the lists are
     * old [B, T] and new [T, N], giving the pairs B->T and T->N. With a plugin folder they are old
     * [B, P, T, TP] and new [T, TP, N, PN], giving B->T, P->TP, T->N and TP->PN.
     */
    public void renamePlantviewFolder(Path projectPath, Project project, Bucket bucket, Bucket newBucket) {
        // If they have the same name it's needed to rename the old bucket in case they are on Windows Systems
        Bucket tmpBucket = null;
        if (newBucket.getId().getHash().equalsIgnoreCase(bucket.getId().getHash())) {
            tmpBucket = newBucket.toTemp();
        }

        // Checked once, before any rename, so the plugin pairs are added only when the old
        // bucket's plugin folder exists.
        boolean pluginPathExists = pluginService.pluginPathExists(projectPath, project, bucket);

        List<Path> oldAssetPath = new ArrayList<>();
        oldAssetPath.add(bucketPath(projectPath, project, bucket));

        List<Path> newAssetPath = new ArrayList<>();
        newAssetPath.add(bucketPath(projectPath, project, newBucket));

        if (pluginPathExists) {
            oldAssetPath.add(pluginService.pluginPath(projectPath, project, bucket));
            newAssetPath.add(pluginService.pluginPath(projectPath, project, newBucket));
        }

        if (tmpBucket != null) {
            Path tmpBucketPath = bucketPath(projectPath, project, tmpBucket);
            oldAssetPath.add(tmpBucketPath);
            newAssetPath.add(0, tmpBucketPath);

            if (pluginPathExists) {
                Path tmpPluginPath = pluginService.pluginPath(projectPath, project, tmpBucket);
                oldAssetPath.add(tmpPluginPath);
                newAssetPath.add(1, tmpPluginPath);
            }
        }

        renamePath(oldAssetPath, newAssetPath);

    }

    /**
     * Deletes every asset and cache path. Each failure is swallowed by deletePathSafe, so some
     * files may remain. Truview elements also have their markup XML removed by the Truview uuid.
     */
    public void deletePlantviewElement(Path projectPath, Project project, BucketElement bucketElement) throws IOException {
        List<Path> assetPath = listAssetPathWithCache(projectPath, project, bucketElement);
        assetPath.forEach(this::deletePathSafe);

        if (MimeTypes.TRUVIEW.is(bucketElement)) {
            truviewMarkupService.deleteMarkupXml(bucketElement.getTruview().getUuid());
        }
    }

    /**
     * Old and new lists are paired by index, so both elements must produce lists of the same
     * length and order. Elements of the same mime type do, since each list is built by the same
     * branch.
     */
    public void renamePlantviewElement(Path projectPath, Project project, BucketElement bucketElement, BucketElement newBucketElement) {
        List<Path> oldAssetPath = listAssetPathWithCache(projectPath, project, bucketElement);
        List<Path> newAssetPath = listAssetPathWithCache(projectPath, project, newBucketElement);

        renamePath(oldAssetPath, newAssetPath);
    }

    /**
     * All pairs go into one context, which is renamed in a single call. The new list must be at
     * least as long as the old one, because pairing runs over the old list's length. Any recorded
     * error is thrown after the call, with the context as payload.
     */
    public void renamePath(List<Path> oldAssetPath, List<Path> newAssetPath) {
        RenameService.RenameContext context = new RenameService.RenameContext();
        IntStream.range(0, oldAssetPath.size()).forEach(i -> {
            context.add(oldAssetPath.get(i), newAssetPath.get(i));
        });

        renameService.rename(context);
        if (context.hasError()) {
            throw IOServiceException.withPayload("Rename error", context);
        }
    }


    /**
     * A non-directory has its DOS read-only flag cleared first and is then deleted if present,
     * returning false when nothing existed. A directory is walked at unlimited depth without
     * following symbolic links. The result is whatever the DeleteFolderPath visitor reports.
     */
    public boolean deletePath(Path path) throws IOException {
        if (!Files.isDirectory(path)) {
            return Files.deleteIfExists(removeReadonlyIfNecessary(path));
        }

        DeleteFolderPath walk = new DeleteFolderPath(path);

        EnumSet<FileVisitOption> opts = EnumSet.noneOf(FileVisitOption.class);
        Files.walkFileTree(path, opts, Integer.MAX_VALUE, walk);
        return walk.isDeleted();
    }

    /**
     * IOExceptions become a false result, so callers that loop over many paths are not stopped by
     * one failure.
     */
    public boolean deletePathSafe(Path path) {
        try {
            return deletePath(path);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Individual results are ignored.
     */
    public void deletePath(List<Path> path) {
        path.forEach(this::deletePathSafe);
    }


    /**
     * Best effort: read and write failures are only logged, and the same path is always returned
     * so the delete can still be attempted. A missing file is returned without touching
     * attributes.
     */
    public Path removeReadonlyIfNecessary(Path file) {
        if (Files.notExists(file)) {
            return file;
        }

        DosFileAttributes attr = null;
        try {
            attr = Files.readAttributes(file, DosFileAttributes.class);
        } catch (IOException e) {
            logger.error("read dos attributes" + file, e);
        }

        if (attr != null && attr.isReadOnly()) {
            try {
                Files.setAttribute(file, "dos:readonly", false, LinkOption.NOFOLLOW_LINKS);
            } catch (IOException e) {
                logger.error("set dos:readonly " + file, e);
            }
        }

        return file;
    }


    /**
     * Removes the whole project folder under the root.
     */
    public void deleteProjectPath(Path projectPath, Project project) throws IOException {
        Path versionPath = plantviewPath(projectPath, project.getFolderPath());

        deletePath(versionPath);

    }

    /**
     * The preview image is a ".jpg" beside the element in its bucket, so name "scan" gives
     * bucket/scan.jpg. The VPZ and SCALYPSO variants below build the same path.
     */
    public Path pvzImagePath(Path projectPath, Project project, BucketElement element) {
        Path pvzPath = plantviewPath(projectPath, project, element.getBucket(), element.getName().concat(".jpg"));
        return pvzPath;

    }

    public Path vpzImagePath(Path projectPath, Project project, BucketElement element) {
        Path vpzPath = plantviewPath(projectPath, project, element.getBucket(), element.getName().concat(".jpg"));
        return vpzPath;

    }

    public Path scalypsoImagePath(Path projectPath, Project project, BucketElement element) {
        Path scalypsoPath = plantviewPath(projectPath, project, element.getBucket(), element.getName().concat(".jpg"));
        return scalypsoPath;

    }

    /**
     * Searches inside the element path for a panorama. The result is null when none is found.
     */
    public Path recapImagePath(Path projectPath, Project project, BucketElement element) {
        return RecapAssetDetector.findPanorama(elementPath(projectPath, project, element)).orElse(null);
    }


    /**
     * If the element path decodes as a face map, its face paths are returned. Otherwise the result
     * is a fixed-size list holding only the element path.
     */
    public List<Path> cpanoImagePaths(Path projectPath, Project project, BucketElement element) {
        Path targetPath = elementPath(projectPath, project, element);
        CPanoFaceMap cpfm = faceMapService.decodeFaceMap(targetPath);
        if (cpfm != null) return cpfm.listFacesPath(targetPath);
        return Arrays.asList(targetPath);
    }


    /**
     * Spring calls this after injecting the fields, and only from then on is pluginService usable.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        pluginService = new PluginService(this, pluginFolderService);
    }
}
