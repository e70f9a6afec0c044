/*
 * Builds the tile pyramid on the calling thread. The tiles folder is deleted and recreated, then
 * the zoom levels are visited from 0 upward or, when reverse is set, from the maximum level down
 * to 0, and the properties text is written last. For each level, a subclass prepares the scaled
 * image and renders each tile, while group folders are created as tiles reach them. The two hooks
 * let subclasses react after each tile and after each level.
 */
package co.melnoria.components.zoomify.tiles;

import co.melnoria.components.shared.images.ImageWriter;
import co.melnoria.components.shared.io.IOService;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public abstract class AbstractTilesBuilder {
	
	protected TilesContext tilesContext;
	protected boolean reverse;
		
	public AbstractTilesBuilder(TilesContext context) {
		this.tilesContext = context;
	}

	public void build() throws IOException {
		build(false);
	}
	
	/**
	 * The direction is kept in the protected field reverse, where subclasses can read it during
	 * the build.
	 */
	public void build (boolean reverse) throws IOException {
		this.reverse = reverse;
		createTilesRootFolder();
		if (reverse) {
			topDownBuild();
		} else { 
			bottomUpBuild();
		}
		writeImageProperties();
	}
	
	protected void writeImageProperties() throws IOException {
		Files.write(tilesContext.getZoomifyPropertiesPath(), tilesContext.getZoomifyProperties().getBytes(), StandardOpenOption.CREATE, 
				StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);		
	}
	
	protected final void bottomUpBuild() throws IOException {
		int maxZoom = tilesContext.getMaxZoom() + 1;
		for (int zoom = 0; zoom < maxZoom; zoom++) {
			createTiles(zoom);
		}		
	}
	
	protected final void topDownBuild() throws IOException {
		for (int zoom = tilesContext.getMaxZoom(); zoom >= 0; zoom--) {
			createTiles(zoom);
		}		
	}
	
	protected void createTilesRootFolder() throws IOException {
		Path tilesFolder = tilesContext.getTilesPath();
		// Deleting first removes tiles from earlier runs. The folder is then created again along
		// with any missing parents.
		IOService.deletePath(tilesFolder);
		if (Files.notExists(tilesFolder)) {
			Files.createDirectories(tilesFolder);
		}
	}
	
	protected void createTilesFolderGroup(Tile tile) throws IOException {
		Path tileGroupPath = tile.getTilesGroupPath();
		if (Files.notExists(tileGroupPath)) {
			// createDirectory needs the tiles root to exist, which createTilesRootFolder ensures
			// before any level is built.
			Files.createDirectory(tileGroupPath);
		}
	}
	
	protected void writeTileImage(BufferedImage image, Path tilePath) throws IOException {
		ImageWriter.writeImage(image, tilePath);
	}
	
	protected void createTiles(int zoom) throws IOException {
		Zoom zoomBox = tilesContext.getZoom(zoom);
		BufferedImage tileImage = null;
		// Runs before the tile loop, since each level's image is prepared before its tiles are
		// rendered.
		prepareAndScaleImage(zoomBox);
		for (int x = 0; x < zoomBox.getMatrix().length; x++) {
			for (int y = 0; y < zoomBox.getMatrix()[x].length; y++) {
				Tile tile = zoomBox.getMatrix()[x][y];
				createTilesFolderGroup(tile);
				tileImage = createTileImage(tile);
				writeTileImage(tileImage, tilesContext.getTilePath(tile));
				onTileWritten(tile);
				tileImage = null;
			}
		}
		onZoomVisited(zoomBox);
	}
	
	protected void onZoomVisited(Zoom zoomBox) {
		// do nothing
	}
	
	protected void onTileWritten(Tile tile) {
		// do nothing		
	}
	
	protected abstract void prepareAndScaleImage(Zoom zoomBox) throws IOException;
	
	protected abstract BufferedImage createTileImage(Tile tile);
}
