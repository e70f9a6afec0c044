/*
 * Builds the thumbler's own Image model from a shared BaseImage. It copies the extension, name,
 * orientation, path and size, and takes the thumbs directory from the base image's plugin path.
 */
package co.melnoria.components.thumbler;

import co.melnoria.components.shared.models.BaseImage;
import co.melnoria.components.shared.services.BaseImageFactory;

import java.io.IOException;
import java.nio.file.Path;

public class ImageFactory {
  
  /**
   * The single-path form passes a null thumbs path on to the two-argument build.
   */
  public static final co.melnoria.components.thumbler.Image build(Path imagePath) throws Exception {
    return build(imagePath, null);
  }
  
  public static final co.melnoria.components.thumbler.Image build(Path imagePath, Path thumbPath) throws IOException {
    BaseImage baseImage = BaseImageFactory.build(imagePath, thumbPath, ".thumbs");
    Image image = new Image();
    image.setExtension(baseImage.getExtension());
    image.setName(baseImage.getName());
    image.setOrientation(baseImage.getOrientation());
    image.setPath(baseImage.getPath());
    image.setSize(baseImage.getSize());
    image.setThumbsPath(baseImage.getPluginPath());
    return image;
  }
}
