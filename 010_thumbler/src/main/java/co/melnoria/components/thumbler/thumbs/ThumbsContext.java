/*
 * Wraps one source image for the thumblers. They read its path, size, orientation and thumbs
 * directory through it and report each finished thumb through addThumb. addThumb stores it in the
 * ImageProperties map, where a later thumb of the same type replaces the earlier one.
 * initializeThumbsPath prepares the directory and the ImageProperties.json file.
 */
package co.melnoria.components.thumbler.thumbs;

import co.melnoria.components.shared.io.IOService;
import co.melnoria.components.shared.models.ImageSize;
import co.melnoria.components.thumbler.Image;
import co.melnoria.components.thumbler.ImageFactory;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ThumbsContext {
  
  public static final String IMAGES_PROPERTIES_NAME = "ImageProperties.json";

  public static class ImageProperties {
    private Image image;
    private Map<ThumblerType, Thumb> thumbs;

    public Image getImage() {
      return image;
    }

    public void setImage(Image image) {
      this.image = image;
    }

    public Map<ThumblerType, Thumb> getThumbs() {
      return thumbs;
    }

    public void setThumbs(Map<ThumblerType, Thumb> thumbs) {
      this.thumbs = thumbs;
    }

    public ImageProperties(Image image) {
      this.image = image;
    }

  }

  private Image image;
  private ImageProperties imageProperties;

  /**
   * The accessors below dereference image directly, so they need a valid context.
   */
  public boolean isValid() {
    return image != null;
  }

  public Path thumbsPath() {
    return image.getThumbsPath();
  }

  public Path imagePath() {
    return image.getPath();
  }

  public Image source() {
    return image;
  }

  public ImageSize imageSize() {
    return image.getSize();
  }

  public Integer imageOrientation() {
    return image.getOrientation();
  }

  public ThumbsContext(String imagePath) throws Exception {
    this(Paths.get(imagePath));
  }

  /**
   * Loads the image model with a null thumbs path, leaving BaseImageFactory to choose the
   * directory.
   */
  public ThumbsContext(Path imagePath) throws Exception {
    this(ImageFactory.build(imagePath));
  }
  
  public ThumbsContext(Image image) {
    this.image = image;
    imageProperties = new ImageProperties(image);
  }

  public ImageProperties getImageProperties() {
    return imageProperties;
  }
  
  /**
   * This method is synchronized so that thumblers running at the same time can register; the map
   * is created on the first thumb.
   */
  public synchronized void addThumb(Thumb thumb) {
    if (imageProperties.thumbs == null) {
      imageProperties.thumbs = new HashMap<>();
    }
    imageProperties.thumbs.put(thumb.getType(), thumb);
  }
  
  public void initializeThumbsPath() throws IOException {
    // Cleaning comes first so the directory and properties file created next are not deleted.
    // Cleaning itself runs only when the image asks for it.
    cleanThumbsPath();
    createThumbsPath();
  }

  public void cleanThumbsPath() throws IOException {
    if (image.isCleanThumbsPath()) {
      IOService.deletePath(thumbsPath());
    }
  }

  public void createThumbsPath() throws IOException {
    if (!Files.exists(thumbsPath())) {
      Files.createDirectories(thumbsPath());
    }
    // An existing properties file is left as it is, so repeated initialisation keeps its contents.
    try {
      Files.createFile(thumbsPath().resolve(IMAGES_PROPERTIES_NAME));
    } catch (FileAlreadyExistsException fae) {
      // the properties file is already there
    }
  }

  /**
   * Compares the pixel area with 18000 squared, 324,000,000. A 20000x16000 image has 320,000,000
   * pixels and qualifies.
   */
  public boolean canUseParallelism() {
    // only images up to 18000 x 18000 pixels are processed in parallel
    return (imageSize().getHeight() * imageSize().getWidth()) <= Math.pow(18000, 2);
  }
  
}
