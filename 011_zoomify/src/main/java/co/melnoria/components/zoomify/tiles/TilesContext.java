/*
 * Computes, once at construction, everything needed to write the tile pyramid of one image: the
 * size of each zoom level, its grid, every tile with its group folder, the total tile count and
 * the properties text. Rotated JPEGs are first rewritten to a temp file, and the image's path is
 * pointed at that copy. Builders then call initializeTilesPath to prepare folders and getZoom for
 * each level. The per-level lists are indexed by zoom, with 0 the smallest level and maxZoom the
 * full-size image.
 */
package co.melnoria.components.zoomify.tiles;

import co.melnoria.components.shared.images.ImageRotation;
import co.melnoria.components.shared.io.IOService;
import co.melnoria.components.shared.models.ImageSize;
import co.melnoria.components.zoomify.Image;
import co.melnoria.components.zoomify.ImageFactory;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TilesContext {

	public static final int DEFAULT_TILE_SIZE = 256;
	public static final String IMAGE_PROPERTIES_NAME = "ImageProperties.xml";
	/**
	 * Format arguments in order: width, height, total tile count, tile size.
	 */
	public static final String IMAGE_PROPERTIES_NODE = "<IMAGE_PROPERTIES WIDTH=\"%d\" HEIGHT=\"%d\" NUMTILES=\"%d\" NUMIMAGES=\"1\" VERSION=\"1.8\" TILESIZE=\"%d\" />";

	private int tileSize;
	private Path zoomifyPropertiesPath;
	private String zoomifyProperties;
	private Image image;
	private ImageSize originalSize;
	private boolean parallel;

	private int maxZoom;
	private int numTiles;
	private List<ImageSize> imagesSize = null;
	private List<GridSize> gridsSize = null;
	/**
	 * One matrix per zoom level, indexed [column][row].
	 */
	private List<Tile[][]> tilesMatrix = null;
	/**
	 * Distinct group folders of all tiles, collected while the matrices are built; it is a set
	 * because many tiles share a group.
	 */
	private Set<Path> tileGroupPaths = null;

	public int getMaxZoom() {
		return maxZoom;
	}

	public boolean isMaxZoom(int zoom) {
		return maxZoom == zoom;
	}

	public boolean isParallelProcess() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public int getNumTiles() {
		return numTiles;
	}

	public String getImageName() {
		return image.getName();
	}

	public Path getImagePath() {
		return image.getPath();
	}

	public Path getTilesPath() {
		return image.getTilesPath();
	}

	public Path getZoomifyPropertiesPath() {
		return zoomifyPropertiesPath;
	}

	public Path getTilesGroupPath(Tile tile) {
		return getTilesPath().resolve(tile.getGroupName());
	}

	public Path getTilePath(Tile tile) {
		return getTilesPath().resolve(tile.getGroupName()).resolve(tile.getName());
	}

	public String getZoomifyProperties() {
		return zoomifyProperties;
	}

	public ImageSize getOriginalSize() {
		return originalSize;
	}

	public boolean istOriginalSize(ImageSize imageSize) {
		return originalSize.equals(imageSize);
	}

	/**
	 * Returns a new Zoom on each call, but its matrix is the same array held here, so tiles are
	 * shared across calls.
	 */
	public Zoom getZoom(int zoomLevel) {
		return new Zoom(this, zoomLevel, imagesSize.get(zoomLevel), gridsSize.get(zoomLevel),
				tilesMatrix.get(zoomLevel));
	}	
	
	public TilesContext(String imageFilePath) throws IOException {
		this(imageFilePath, DEFAULT_TILE_SIZE);
	}

	public TilesContext(String imageFilePath, int tileSize) throws IOException {
		this(Paths.get(imageFilePath), tileSize);
	}

	public TilesContext(Path imageFile) throws IOException {
		this(imageFile, DEFAULT_TILE_SIZE);
	}

	public TilesContext(Path imagePath, int tileSize) throws IOException {
		this(ImageFactory.build(imagePath), tileSize);
	}

	public TilesContext(Image image) throws IOException {
		// A tile size carried by the image takes precedence; without one, DEFAULT_TILE_SIZE is
		// used.
		this(image, image.getTileSize() == null ? DEFAULT_TILE_SIZE : image.getTileSize().intValue());
	}

	public TilesContext(Image image, int tileSize) throws IOException {
		// Rotation happens before the size is read and the levels are computed, so everything that
		// follows uses the path this step may replace.
		image = preProcessImage(image);
		this.image = image;
		this.originalSize = image.getSize();
		this.tileSize = tileSize;
		buildContext();
		// createProperties must follow buildContext, because numTiles is only summed there.
		createProperties();
	}

	private Image preProcessImage(Image image) throws IOException {
		// A substring test against a fixed string, so lower-cased jpg or jpeg extensions, with or
		// without a leading dot, select the rotation.
		if (".jpg .jpeg".contains(image.getExtension().toLowerCase()) && ImageRotation.isRotated(image.getOrientation())) {
			image = rotateImage(image, image.getOrientation());
		}
		return image;
	}

	private Image rotateImage(Image image, int orientation) throws IOException {
		Path tempFile = Files.createTempFile(image.getName(), "." + image.getExtension());
		// The rotated copy is deleted when the JVM exits. The Image passed in is changed in place
		// to point at it, so the caller's object sees the new path too.
		tempFile.toFile().deleteOnExit();
		Path originalPath = image.getPath();
		image.setPath(tempFile);
		ImageRotation.rotate(originalPath, image.getPath(), image.getSize(), orientation);
		return image;
	}

	private void buildContext() throws IOException {
		imagesSize = new ArrayList<>();
		gridsSize = new ArrayList<>();
		tileGroupPaths = new HashSet<>();

		ImageSize imageSize = originalSize;
		GridSize gridSize = new GridSize(imageSize, tileSize);

		this.imagesSize.add(imageSize);
		this.gridsSize.add(gridSize);

		// Halves the size, rounding down, until both sides fit in one tile. Example with tile size
		// 256: 1000 by 600 becomes 500 by 300, then 250 by 150, giving three levels and maxZoom 2.
		while (((int) imageSize.getWidth() > tileSize) || ((int) imageSize.getHeight() > tileSize)) {
			imageSize = imageSize.divideBy(2).floor();
			this.imagesSize.add(imageSize);
			this.gridsSize.add(new GridSize(imageSize, tileSize));
		}

		this.maxZoom = imagesSize.size() - 1;

		// reverse for zooming in
		Collections.reverse(imagesSize);
		// After this, index 0 is the smallest level, and zoom numbers count upward toward the
		// full-size image.
		Collections.reverse(gridsSize);
		// init TILES
		this.tilesMatrix = new ArrayList<Tile[][]>(gridsSize.size());
		// build TILES MATRIX
		for (int zoom = 0; zoom < maxZoom + 1; zoom++) {
			Tile[][] matrix = buildTileMatrix(zoom);
			this.tilesMatrix.add(matrix);
			// numTiles starts at the field default 0 and accumulates over every level, feeding the
			// properties text.
			this.numTiles += gridsSize.get(zoom).getNumTiles();
		}
	}

	private Tile[][] buildTileMatrix(int zoom) {
		GridSize zoomGrid = this.gridsSize.get(zoom);
		ImageSize zoomImage = this.imagesSize.get(zoom);
		Tile[][] matrix = new Tile[(int) zoomGrid.x][];
		for (int x = 0; x < matrix.length; x++) {
			Tile[] xaxis = new Tile[(int) zoomGrid.y];
			for (int y = 0; y < xaxis.length; y++) {
				Tile tile = new Tile(this, zoom, new GridCell(x, y), zoomImage, gridsSize, tileSize);
				xaxis[y] = tile;
				tileGroupPaths.add(tile.getTilesGroupPath());
			}
			matrix[x] = xaxis;
		}
		return matrix;
	}

	private void createProperties() {
		this.zoomifyProperties = String.format(IMAGE_PROPERTIES_NODE, (int) image.getSize().getWidth(),
				(int) image.getSize().getHeight(), this.numTiles, this.tileSize);
		// The properties file sits directly in the tiles folder.
		this.zoomifyPropertiesPath = Paths.get(image.getTilesPath().toString(), IMAGE_PROPERTIES_NAME);
	}

	// ===== Creating actual tiles
	
	public void initializeTilesPath() throws IOException {
		// Order matters: the folder is emptied, recreated with an empty properties file, and only
		// then can the group folders be made, since createDirectory needs the parent to exist.
		celanTilesPath();
		createTilesPath();
		createTileGroupsPath();
	}

	public void celanTilesPath() throws IOException {
		IOService.deletePath(image.getTilesPath());
	}
	
	public void createTilesPath() throws IOException {
		if (Files.notExists(image.getTilesPath())) {
			Files.createDirectories(image.getTilesPath());
		}
		try {
			// An existing file is left as it is, so a repeated call does not fail; group folders
			// below are handled the same way.
			Files.createFile(image.getTilesPath().resolve(IMAGE_PROPERTIES_NAME));
		} catch (FileAlreadyExistsException x) {
		}
	}

	public void createTileGroupsPath() throws IOException {
		for (Path tileGroupPath : tileGroupPaths) {
			try {
				Files.createDirectory(tileGroupPath);
			} catch (FileAlreadyExistsException x) {
			}
		}
	}
}
