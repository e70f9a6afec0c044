package co.melnoria.components.zoomify;

import co.melnoria.components.shared.models.BaseImage;
import co.melnoria.components.shared.services.BaseImageFactory;

import java.io.IOException;
import java.nio.file.Path;

/**
 * ImageFactory
 * 
 * Factory class for building an instance of {@link Image}
 * based on a source image file.
 * 
 */
public class ImageFactory {
	/**
	 * The plugin path obtained with the ".tiles" suffix becomes the image's tiles folder, where
	 * tiles and ImageProperties.xml are written.
	 */
	public static final Image build(Path imagePath) throws IOException {
		BaseImage baseImage = BaseImageFactory.build(imagePath, ".tiles");
		Image image = new Image();
		image.setExtension(baseImage.getExtension());
		image.setName(baseImage.getName());
		image.setOrientation(baseImage.getOrientation());
		image.setPath(baseImage.getPath());
		image.setSize(baseImage.getSize());
		image.setTilesPath(baseImage.getPluginPath());		
		return image;
	}	
}
