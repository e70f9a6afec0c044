package co.melnoria.components.shared.services;

import co.melnoria.components.shared.images.ImageSizeReader;
import co.melnoria.components.shared.models.BaseImage;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Factory for {@link BaseImage}s
 */
public class BaseImageFactory {
	/**
	 * Builds a {@link BaseImage} from a file path
	 * @param imagePath path to file
	 * @return a {@link BaseImage}
	 * @throws IOException
	 */
	public static final BaseImage build(Path imagePath, String suffix) throws IOException {
		// A null pluginPath makes the plugin path derive from the image name plus suffix.
		return build(imagePath, null, suffix);
	}
	
	/**
	 * Builds a {@link BaseImage} from a file path
	 * @param imagePath path to file
	 * @param pluginPath path to plugin file
	 * @return a {@link BaseImage}
	 * @throws IOException
	 */
	public static final BaseImage build(Path imagePath, Path pluginPath, String pluginSuffix) throws IOException {
		BaseImage image = new BaseImage();
		
		String fileName = imagePath.getFileName().toString();
		String name = fileName;
		String extension = null;
		
		// extract name and extension
		int dot = fileName.lastIndexOf('.');
        // The last dot splits, so "a.tar.gz" gives name "a.tar" and extension "gz". Without a dot,
        // the extension stays null.
        if (dot > -1) {
            name = fileName.substring(0, dot);
            extension = fileName.substring(dot + 1).toLowerCase();
        }

        image.setName(name);
        image.setExtension(extension);
        image.setPath(imagePath);
        image.setSize(ImageSizeReader.read(imagePath));
        // With no pluginPath, the plugin file sits beside the image and keeps the full file name,
        // extension included: "a.png" with suffix ".x" gives "a.png.x".
        image.setPluginPath(pluginPath == null ? imagePath.getParent().resolve(fileName + pluginSuffix) : pluginPath);
        
		return image;
	}
}
