package co.melnoria.components.zoomify;

import co.melnoria.components.shared.models.ImageSize;

import java.nio.file.Path;

/**
 * An image to build the Zoomify tiles of, and the folder to write them into.
 */
public class Image {

	private Path path;
	private String name;
	private String extension;
	private Integer orientation;
	private ImageSize size;
	private Path tilesPath;
	private Integer tileSize;

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public Integer getOrientation() {
		return orientation;
	}

	public void setOrientation(Integer orientation) {
		this.orientation = orientation;
	}

	public ImageSize getSize() {
		return size;
	}

	public void setSize(ImageSize size) {
		this.size = size;
	}

	public Path getTilesPath() {
		return tilesPath;
	}

	public void setTilesPath(Path tilesPath) {
		this.tilesPath = tilesPath;
	}

	/**
	 * @return the tile size, or null for the default one
	 */
	public Integer getTileSize() {
		return tileSize;
	}

	public void setTileSize(Integer tileSize) {
		this.tileSize = tileSize;
	}

}
