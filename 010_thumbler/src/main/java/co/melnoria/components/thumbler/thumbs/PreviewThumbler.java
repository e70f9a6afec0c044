/*
 * Writes a preview that fits within width by height. A source already inside the box is reread and
 * written without scaling. A larger one is scaled down with its aspect ratio kept and rotated for
 * its orientation.
 */
package co.melnoria.components.thumbler.thumbs;

import co.melnoria.components.shared.models.ImageSize;

import java.io.IOException;

import javafx.scene.image.Image;

public class PreviewThumbler extends AbstractThumbler {

  public static final String DEFAULT_IMAGE_NAME = "preview.jpg";
  public static final Integer DEFAULT_WIDTH = 640;
  public static final Integer DEFAULT_HEIGHT = 640;
  
  private String imageName = DEFAULT_IMAGE_NAME;
  private int width = DEFAULT_WIDTH;
  private int height = DEFAULT_HEIGHT;
  
  @Override
  public ThumblerType getType() {
    return ThumblerType.PREVIEW;
  }
  
  /**
   * imageName is set after delegating, so it overrides the default that the two-argument
   * constructor leaves.
   */
  public PreviewThumbler(int width, int height, String imageName) {
    this(width, height);
    this.imageName = imageName;
  }
  
  public PreviewThumbler(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public PreviewThumbler() {
  }

  @Override
  protected Thumb doBuildInternal(ThumbsContext context) throws IOException {
    Thumb thumb = new Thumb(getType(), imageName);
    if (context.imageSize().getWidth() <= width && context.imageSize().getHeight() <= height) {
      // The image is small enough, so it is rewritten without rotation and the thumb keeps the
      // source size.
      Image imageToWrite = read(context.imagePath());
      saveImageToDisk(context.thumbsPath(), imageName, imageToWrite);
      thumb.setSize(context.imageSize());
    } else {
      // The smaller of the two ratios makes both sides fit; for example, 1920x1080 into 640x640
      // gives a ratio of 1/3 and a 640x360 preview.
      double scalex = width / context.imageSize().getWidth();
      double scaley = height / context.imageSize().getHeight();
      double ratio = Math.min(scalex, scaley);
      int w = (int) (context.imageSize().getWidth() * ratio);
      int h = (int) (context.imageSize().getHeight() * ratio);
      saveImageToDisk(context.thumbsPath(), imageName, scale(context.imagePath(), w, h, false, context.imageOrientation()));
      thumb.setSize(ImageSize.with(w, h));
    }
    return thumb;
  }
  
}
