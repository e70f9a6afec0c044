/*
 * Mutable holder of an image file's name, extension, path, size and plug-in output folder, filled
 * and read through its accessors.
 */
package co.melnoria.components.shared.models;

import java.nio.file.Path;

/**
 * An image file with its name, extension, size and the folder of its plug-in output.
 */
public class BaseImage {

	private String name;
	private String extension;
	private Path path;
	/**
	 * Holds the ImageSize reference it is given, so ImageSize.flip() on it changes the size for
	 * every holder of that instance.
	 */
	private ImageSize size;
	private Path pluginPath;
	private Integer orientation;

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

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public ImageSize getSize() {
		return size;
	}

	public void setSize(ImageSize size) {
		this.size = size;
	}

	public Path getPluginPath() {
		return pluginPath;
	}

	public void setPluginPath(Path pluginPath) {
		this.pluginPath = pluginPath;
	}

	public Integer getOrientation() {
		return orientation;
	}

}
