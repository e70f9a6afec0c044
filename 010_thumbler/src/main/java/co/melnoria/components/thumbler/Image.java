package co.melnoria.components.thumbler;

import co.melnoria.components.shared.models.ImageSize;

import java.nio.file.Path;

/**
 * An image to build the thumbs of, and the folder to write them into.
 */
public class Image {

	private Path path;
	private String name;
	private String extension;
	private Integer orientation;
	private ImageSize size;
	private Path thumbsPath;
	private boolean cleanThumbsPath = true;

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

	public Path getThumbsPath() {
		return thumbsPath;
	}

	public void setThumbsPath(Path thumbsPath) {
		this.thumbsPath = thumbsPath;
	}

	/**
	 * @return true (the default) when the thumbs folder is deleted before the thumbs are written
	 */
	public boolean isCleanThumbsPath() {
		return cleanThumbsPath;
	}

	public void setCleanThumbsPath(boolean cleanThumbsPath) {
		this.cleanThumbsPath = cleanThumbsPath;
	}

}
