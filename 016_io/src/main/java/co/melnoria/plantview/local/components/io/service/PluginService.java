package co.melnoria.plantview.local.components.io.service;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.projects.domain.Bucket;
import co.melnoria.projects.domain.BucketElement;
import co.melnoria.projects.domain.Project;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps buckets and bucket elements to their plugin resources: thumbnails, tiles, pictures and cube
 * maps. An element attribute starting with PLUGIN_FOLDER_PREFIX resolves under the plugin folder.
 * Any other attribute resolves relative to the project folder.
 */
public class PluginService {

    /**
     * Extension of the plugin thumbnail folder that contains all thumbnails
     */
    public static final String THUMBNAIL_EXTENSION = ".thumbs";

    /**
     * Property plugin file generated that contains tiles properties
     */
    public static final String THUMBNAIL_PROPERTY_FILE = "ImageProperties.json";

    /**
     * Extension of the plugin picture folder that contains a full resolution dummy picture
     */
    public static final String PICTURE_EXTENSION = ".picture";

    /**
     * Full resolution dummy image a picture type
     */
    public static final String PICTURE_IMAGE_FILE = "picture.jpg";

    /**
     * Extension of the plugin tiles folder related to an element path
     */
    public static final String TILES_EXTENSION = ".tiles";

    /**
     * Property plugin file generated that contains tiles properties (zommify)
     */
    public static final String ZOOMIFY_TILES_PROPERTY_FILE = "ImageProperties.xml";

    /**
     * Property plugin file generated that contains cube map tiles properties (cubic map)
     */
    public static final String CUBIC_PROPERTY_FILE = "CubeProperties.json";

    /**
     * Property plugin file generated that contains dimensions of tiles and tiles number (multires)
     */
    public static final String CUBIC_TILES_PROPERTY_FILE = "ImageProperties.json";

    /**
     * Resources plugin file generated that contains 2x1 panoramic image properties (multires)
     */
    public static final String EQUIRECT_2x1_PROPERTY_FILE = "2x1.json";

    /**
     * Prefix attribute starting with this value is an indirect path to the plugin directory related to the element
     * placed in another directory in the project
     */
    public static final String PLUGIN_FOLDER_PREFIX = "*";

    protected final static Logger logger = LoggerFactory.getLogger(PluginService.class);

    private IOService ioService;

    private PluginFolderService pluginFolderService;

    public PluginService(IOService ioService, PluginFolderService pluginFolderService) {
        this.ioService = ioService;
        this.pluginFolderService = pluginFolderService;
    }

    /**
     * Return the path of a bucket plugin folder
     *
     * @param projectPath
     * @param project
     * @param bucket
     * @return
     */
    public Path pluginPath(Path projectPath, Project project, Bucket bucket) {
        // Bucket plugin paths are always under the plugin folder, because the prefix itself is
        // passed as the attribute.
        Path resourcePath = resolvePluginRootPath(projectPath, project, PLUGIN_FOLDER_PREFIX);
        // The folder is keyed by the bucket id hash, not by the bucket folder name.
        return ioService.plantviewPath(resourcePath, bucket.getId().getHash());
    }


    /**
     * Check if the bucket plugin folder exists
     *
     * @param projectPath
     * @param project
     * @param bucket
     * @return
     */
    public boolean pluginPathExists(Path projectPath, Project project, Bucket bucket) {
        return Files.exists(pluginPath(projectPath, project, bucket));
    }

    /**
     * Check if the bucket plugin folder does not exist
     *
     * @param projectPath
     * @param project
     * @param bucket
     * @return
     */
    public boolean pluginPathNotExists(Path projectPath, Project project, Bucket bucket) {
        return !pluginPathExists(projectPath, project, bucket);
    }


    /**
     * Return the picture folder path for the element file
     *
     * @param projectPath
     * @param project
     * @return
     */
    public Path picturePath(Path projectPath, Project project, BucketElement bucketElement) {
        Path resourcePath = resolvePluginRootPath(projectPath, project, PLUGIN_FOLDER_PREFIX);
        // Pictures always live under the plugin folder, whatever the element attributes say. The
        // folder is named after the element file, e.g. "scan.jpg" gives "scan.jpg.picture".
        return ioService.plantviewPath(resourcePath, bucketElement.getBucket().getFolder(), pictureAttribute(bucketElement, ioService.elementPath(projectPath, project, bucketElement)));
    }


    /**
     * Return the picture dummy image path for the element file
     *
     * @param projectPath
     * @param project
     * @return
     */
    public Path pictureImagePath(Path projectPath, Project project, BucketElement bucketElement) {
        Path resourcePath = picturePath(projectPath, project, bucketElement);
        return resourcePath.resolve(PICTURE_IMAGE_FILE);
    }

    /**
     * Delete picture plugin resources related to an element (Picture and Properties)
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     */
    public void deletePictureResources(Path projectPath, Project project, BucketElement bucketElement) {
        ioService.deletePathSafe(picturePath(projectPath, project, bucketElement));
    }


    /**
     * Return the local path for the picture related to an element
     *
     * @param element
     * @return
     */
    public String pictureAttribute(BucketElement element, Path elementPath) {
        // elementPath must have a file name component. For a root path getFileName() returns null
        // and this throws.
        String fileName = elementPath.getFileName().toString();
        return fileName + PICTURE_EXTENSION;
    }


    /**
     * Set the tiles attribute on the element
     *
     * @param element
     */
    public void setTilesAttribute(BucketElement element) {
        // Hash-based form, e.g. hash "ab12" gives "*ab12.tiles". It is always plugin-folder
        // relative.
        String attribute = addPluginFolderPrefix(element.getId().getHash() + TILES_EXTENSION);
        element.setTiles(attribute);
    }


    /**
     * Set the tiles attribute of the element
     *
     * @param element
     * @param elementPath
     */
    public void setTilesAttribute(BucketElement element, Path elementPath) {
        String attribute = tilesAttribute(element, elementPath);
        element.setTiles(attribute);
    }

    /**
     * Return the tiles local path for the element
     *
     * @param element
     * @param elementPath
     * @return
     */
    public String tilesAttribute(BucketElement element, Path elementPath) {
        String fileName = elementPath.getFileName().toString();
        // File-name form, e.g. "scan.jpg" gives "*scan.jpg.tiles".
        return addPluginFolderPrefix(fileName + TILES_EXTENSION);
    }

    /**
     * Return the path for the tiles related to an element (corresponds to the value set as tiles attribute)
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @return
     */
    public Path tilesPath(Path projectPath, Project project, BucketElement bucketElement) {
        // The tiles attribute must be non-null, because hasPluginPrefix calls startsWith on it.
        // The prefix chooses the root, and the prefix is then stripped, so "*scan.jpg.tiles" is
        // passed with the bucket folder as "scan.jpg.tiles".
        Path resourcePath = resolvePluginRootPath(projectPath, project, bucketElement.getTiles());
        return ioService.plantviewPath(resourcePath, bucketElement.getBucket().getFolder(), removePluginFolderPrefix(bucketElement.getTiles()));
    }


    /**
     * Return the path of the tile file in a zoomify element.
     * This builds the path to a tile into the following form:
     * /plugin/<bucket>/<elementFile.extension.tiles/<tileGroup>/<tile>.jpg
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @param tileGroup
     * @param tile
     * @return
     */
    public Path zoomifyTilesPath(Path projectPath, Project project, BucketElement bucketElement, String tileGroup, String tile) {
        Path zoomifyTilesPath = tilesPath(projectPath, project, bucketElement);
        // ".jpg" is appended only when missing, so "0-0-0" and "0-0-0.jpg" name the same file. The
        // check is case-sensitive.
        if (!tile.endsWith(".jpg")) {
            tile = tile.concat(".jpg");
        }
        return zoomifyTilesPath.resolve(tileGroup).resolve(tile);
    }

    /**
     * Return the path of the tile file in a multires element.
     * This builds the path to a tile into the following form:
     * /plugin/<bucket>/<elementFile>.tiles/<zoomLevel>/<face>/<y>/<x>.jpg
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @param zoomLevel
     * @param face
     * @param x
     * @param y
     * @return
     */
    public Path multiresPath(Path projectPath, Project project, BucketElement bucketElement, String zoomLevel, String face, String x, String y) {
        Path multiresTilesPath = tilesPath(projectPath, project, bucketElement);
        // Only x is a file. zoomLevel, face and y are directory levels.
        if (!x.endsWith(".jpg")) {
            x = x.concat(".jpg");
        }
        return multiresTilesPath.resolve(zoomLevel).resolve(face).resolve(y).resolve(x);
    }

    /**
     * Return the path ot the cubic to equirectangular projection file (2x1.jpg)
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @return
     */
    public Path cubic2EquiPath(Path projectPath, Project project, BucketElement bucketElement) {
        // This 2x1.jpg lives in the thumbnail folder, while equirect2x1Path uses the tiles folder
        // under the same file name.
        Path equiPath = thumbnailPath(projectPath, project, bucketElement);
        return equiPath.resolve("2x1.jpg");
    }

    /**
     * Delete the  cubic to equirectangular projection file
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     */
    public void deleteCubic2EquiPathResources(Path projectPath, Project project, BucketElement bucketElement) {
        ioService.deletePathSafe(cubic2EquiPath(projectPath, project, bucketElement));
    }


    /**
     * Return the equirectangular image file (2x1.jpg) corresponding to the tiles attribute of a bucket element
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @return
     */
    public Path equirect2x1Path(Path projectPath, Project project, BucketElement bucketElement) {
        Path tilesPath = tilesPath(projectPath, project, bucketElement);
        return tilesPath.resolve("2x1.jpg");
    }


    /**
     * Return resources related to the equirectangular image file (2x1.jpg) corresponding to the tiles attribute of a bucket element
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @return
     */
    public List<Path> equirect2x1PathResources(Path projectPath, Project project, BucketElement bucketElement) {
        Path tilesPath = tilesPath(projectPath, project, bucketElement);
        return Arrays.asList(tilesPath.resolve("2x1.jpg"), tilesPath.resolve(EQUIRECT_2x1_PROPERTY_FILE));
    }


    /**
     * Delete resource files related to an equirectangular image file (2x1.jpg) corresponding to the tiles attribute of a bucket element
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     */
    public void deleteEquirect2x1PathResources(Path projectPath, Project project, BucketElement bucketElement) {
        ioService.deletePath(equirect2x1PathResources(projectPath, project, bucketElement));
    }

    /**
     * Return the path of a cube map face file (corresponding to the tiles attribute of a bucket element) of the following form:
     * <plugin>/<bucket>/<element>.tiles/<face>
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @return
     */
    public Path cubicPath(Path projectPath, Project project, BucketElement bucketElement, String face) {
        Path tilesPath = tilesPath(projectPath, project, bucketElement);
        return tilesPath.resolve(face);
    }


    /**
     * Return resources related to the cubic map corresponding to the tiles attribute of a bucket element
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @return
     */
    public List<Path> cubicResources(Path projectPath, Project project, BucketElement bucketElement) {
        Path tilesPath = tilesPath(projectPath, project, bucketElement);
        // A fixed set of six face images plus the cube property file. The list does not depend on
        // what is on disk.
        return Arrays.asList(tilesPath.resolve("face_b.jpg"), tilesPath.resolve("face_d.jpg"), tilesPath.resolve("face_f.jpg"), tilesPath.resolve("face_l.jpg"), tilesPath.resolve("face_r.jpg"), tilesPath.resolve("face_u.jpg"), tilesPath.resolve(CUBIC_PROPERTY_FILE));
    }

    /**
     * Delete resources related to the cubic map corresponding to the tiles attribute of a bucket element
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     */
    public void deleteCubicResources(Path projectPath, Project project, BucketElement bucketElement) {
        ioService.deletePath(cubicResources(projectPath, project, bucketElement));
    }

    /**
     * Check if the tiles properties files exists
     *
     * @param projectPath
     * @param bucketElement
     * @return
     */
    public boolean tilesPathExists(Path projectPath, Project project, BucketElement bucketElement) {
        return !tilesPathNotExists(projectPath, project, bucketElement);
    }

    /**
     * Check if the tile properties file does not exists
     *
     * @param projectPath
     * @param bucketElement
     * @return
     */
    public boolean tilesPathNotExists(Path projectPath, Project project, BucketElement bucketElement) {
        // A null tiles attribute counts as missing before tilesPath is reached, since tilesPath
        // would throw on null.
        if (Objects.isNull(bucketElement.getTiles())) {
            return true;
        }
        Path tilesPath = tilesPath(projectPath, project, bucketElement);
        if (Files.exists(tilesPath)) {
            // Panoramas and these listed types are checked against the multires JSON file. All
            // other types are checked against the Zoomify XML file. A tiles folder without its
            // property file counts as not existing.
            if (MimeTypes.isPano(bucketElement) || MimeTypes.PVZ.is(bucketElement) || MimeTypes.VPZ.is(bucketElement) || MimeTypes.SCALYPSO.is(bucketElement) || MimeTypes.TRUVIEW.is(bucketElement) || MimeTypes.RECAP.is(bucketElement)) {
                return Files.notExists(tilesPath.resolve(CUBIC_TILES_PROPERTY_FILE));
            }
            return Files.notExists(tilesPath.resolve(ZOOMIFY_TILES_PROPERTY_FILE));
        }
        return true;
    }


// THUMBNAILS

    /**
     * Set the thumbnail attribute of the element
     *
     * @param element
     */
    public void setThumbnailAttribute(BucketElement element) {
        // Same scheme as the tiles attribute, e.g. hash "ab12" gives "*ab12.thumbs".
        String attribute = addPluginFolderPrefix(element.getId().getHash() + THUMBNAIL_EXTENSION);
        element.setThumbnail(attribute);
    }

    /***
     * Set the thumbnail attribute of the element
     * @param element
     * @param elementPath
     */
    public void setThumbnailAttribute(BucketElement element, Path elementPath) {
        String attribute = thumbnailAttribute(element, elementPath);
        element.setThumbnail(attribute);
    }

    /**
     * Returns the thumbnail attribute path related to an element path
     *
     * @param element
     * @param elementPath
     * @return
     */
    public String thumbnailAttribute(BucketElement element, Path elementPath) {
        String fileName = elementPath.getFileName().toString();
        // Example: "scan.jpg" gives "*scan.jpg.thumbs".
        return addPluginFolderPrefix(fileName + THUMBNAIL_EXTENSION);
    }


    /**
     * Return the thumbnail folder path related to an element path
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @return
     */
    public Path thumbnailPath(Path projectPath, Project project, BucketElement bucketElement) {
        // Requires a non-null thumbnail attribute. Unlike tilesPathNotExists, callers here do not
        // guard against null.
        Path resourcePath = resolvePluginRootPath(projectPath, project, bucketElement.getThumbnail());
        return ioService.plantviewPath(resourcePath, bucketElement.getBucket().getFolder(), removePluginFolderPrefix(bucketElement.getThumbnail()));
    }

    /**
     * Return the path attribute related to a thumbnail folder path
     *
     * @param projectPath
     * @param project
     * @param bucketElement
     * @param type
     * @return
     */
    public Path thumbnailPath(Path projectPath, Project project, BucketElement bucketElement, String type) {
        Path thumbnailPath = thumbnailPath(projectPath, project, bucketElement);
        // type is a bare name; ".jpg" is always appended, so "x.jpg" would become "x.jpg.jpg".
        return thumbnailPath.resolve(type + ".jpg");
    }

    /**
     * Check if the thumbnail properties file exists
     *
     * @param projectPath
     * @param bucketElement
     * @return
     */
    public boolean thumbnailPathExists(Path projectPath, Project project, BucketElement bucketElement) {
        return !thumbnailPathNotExists(projectPath, project, bucketElement);
    }


    /**
     * Return true if the thumbnail property file does not exists
     *
     * @param projectPath
     * @param bucketElement
     * @return
     */
    public boolean thumbnailPathNotExists(Path projectPath, Project project, BucketElement bucketElement) {
        Path thumbnailPath = thumbnailPath(projectPath, project, bucketElement);
        if (Files.exists(thumbnailPath)) {
            // A thumbnail folder without ImageProperties.json counts as not existing. The name is
            // the same as CUBIC_TILES_PROPERTY_FILE, but it lives in a different folder.
            return Files.notExists(thumbnailPath.resolve(THUMBNAIL_PROPERTY_FILE));
        }
        return true;
    }

    /**
     * Resolve the path of the project subfolder containing plugin components : thumbnails, tiles, picture, etc.
     * Resolution of this attribute path depends on its values captured from the bucket element content.
     * If the attribute starts with the PLUGIN_FOLDER_PREFIX, then the path of this folder is in the configured PluginFolder,
     * otherwise relative resolution is in the project where the concerned file is present.
     *
     * @param projectPath
     * @param project
     * @param attribute
     * @return
     */
    protected Path resolvePluginRootPath(Path projectPath, Project project, String attribute) {
        // Throws NullPointerException on a null attribute.
        if (hasPluginPrefix(attribute)) {
            return pluginFolderService.pluginFolderPath(projectPath, project);
        }
        return projectPath.resolve(project.getFolderPath());
    }

    /**
     * Return true if the attribute starts with the PLUGIN_FOLDER_PREFIX
     *
     * @param attribute
     * @return
     */
    protected boolean hasPluginPrefix(String attribute) {
        return attribute.startsWith(PLUGIN_FOLDER_PREFIX);
    }


    /**
     * Prefix a path attribute with a PLUGIN_FOLDER_PREFIX symbol
     *
     * @param attribute
     * @return
     */
    protected String addPluginFolderPrefix(String attribute) {
        return PLUGIN_FOLDER_PREFIX.concat(attribute);
    }

    /**
     * Return a path attribute with a PLUGIN_FOLDER_PREFIX symbol trimmed
     *
     * @param attribute
     * @return
     */
    public String removePluginFolderPrefix(String attribute) {
        if (hasPluginPrefix(attribute)) {
            // substring(1) assumes the prefix is exactly one character. Only one leading "*" is
            // removed, so "**x" gives "*x".
            return attribute.substring(1);
        }
        return attribute;
    }


    /**
     * Resolve the local plugin folder path directory attribute related to a bucket element.
     *
     * @param projectPath
     * @param project
     * @param element
     * @return
     */
    public Path elementPluginBucketFolder(Path projectPath, Project project, BucketElement element) {
        // The thumbnail attribute wins over tiles, and only its prefix decides the root. Returns
        // null when both attributes are null, so callers must check.
        String attribute = element.getThumbnail();
        if (Objects.isNull(attribute)) {
            attribute = element.getTiles();
        }
        if (Objects.isNull(attribute)) {
            return null;
        }
        Path resourcePath = resolvePluginRootPath(projectPath, project, attribute);
        return ioService.plantviewPath(resourcePath, element.getBucket().getFolder());
    }

    /**
     * Delete plugin folder related to an element path
     *
     * @param projectPath
     * @param project
     * @param element
     * @param paths
     * @throws IOException
     */
    public void deletePluginFolder(Path projectPath, Project project, BucketElement element, String... paths) throws IOException {
        // Null segments are dropped. The bucket folder is then put first, so deletion is scoped to
        // <plugin folder>/<bucket folder>/<paths...>. With no paths the whole bucket folder is
        // deleted.
        List<String> newPaths = Objects.nonNull(paths) ? Stream.of(paths).filter(Objects::nonNull).collect(Collectors.toList()) : new ArrayList<>();
        newPaths.add(0, element.getBucket().getFolder());
        pluginFolderService.delete(projectPath, project, newPaths.toArray(new String[newPaths.size()]));
    }

    /**
     * Delete plugin folder
     *
     * @param projectPath
     * @param project
     * @param paths
     * @throws IOException
     */
    public void deletePluginFolder(Path projectPath, Project project, String... paths) throws IOException {
        // With no paths the entire plugin folder of the project is deleted.
        pluginFolderService.delete(projectPath, project, paths);
    }


    /**
     * Allocate the plugin folder if missing
     *
     * @param projectPath
     * @param project
     * @return
     * @throws IOException
     */
    public boolean allocatePluginFolderIfNotExists(Path projectPath, Project project) throws IOException {
        return pluginFolderService.allocateIfMissing(projectPath, project);
    }

    /**
     * Return teh configured plugin folder name
     *
     * @return
     */
    public String pluginFolderName() {
        return pluginFolderService.getPluginFolderName();
    }

    /**
     * Return the plugin folder path in a project
     *
     * @param projectPath
     * @param project
     * @return
     */
    public Path pluginFolderPath(Path projectPath, Project project) {
        return pluginFolderService.pluginFolderPath(projectPath, project);
    }

}
