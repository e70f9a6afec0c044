/*
 * Makes a fixed-size thumbnail by scaling the source until it just covers width by height and
 * cutting out the centred region. Small images that already fit inside the delta-enlarged box are
 * instead cut to their largest centred square at full size. Scaling also applies the image's
 * orientation.
 */
package co.melnoria.components.thumbler.thumbs;

import co.melnoria.components.shared.images.ImageRotation;
import co.melnoria.components.shared.models.ImageSize;

import java.io.IOException;

import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

public class CropThumbler extends AbstractThumbler {

  public static final Integer DEFAULT_WIDTH = 512;
  public static final Integer DEFAULT_HEIGHT = 512;
  public static final Double DEFAULT_DELTA = 1.2;
  public static final String DEFAULT_IMAGE_NAME = "cropped.jpg";
  
  private String imageName = DEFAULT_IMAGE_NAME;
  private int width = DEFAULT_WIDTH;
  private int height = DEFAULT_HEIGHT;
  /**
   * These are the box sides width and height enlarged by delta and truncated; with the defaults,
   * 512 * 1.2 = 614.4 gives 614. computeDeltas keeps them in step in every constructor.
   */
  private int deltawidth;
  private int deltaheight;
  private double delta = DEFAULT_DELTA;
  
  @Override
  public ThumblerType getType() {
    return ThumblerType.CROP;
  }
  
  protected void computeDeltas() {
    deltawidth = (int) (width * delta);
    deltaheight = (int) (height * delta);
  }

  public CropThumbler(int width, int height, double delta, String imageName) {
    this.width = width;
    this.height = height;
    this.delta = delta;
    this.imageName = imageName;
    computeDeltas();
  }
  
  public CropThumbler(int width, int height, double delta) {
    this(width, height , delta, DEFAULT_IMAGE_NAME);
  }
  
  public CropThumbler(int width, int height) {
    this(width, height, DEFAULT_DELTA);
  }

  public CropThumbler() {
    computeDeltas();
  }

  @Override
  protected Thumb doBuildInternal(ThumbsContext context) throws IOException {
    Thumb thumb = new Thumb(getType(), imageName);
    int sw = 0; int sh = 0; int w = 0 ; int h = 0 ; int x = 0 ; int y = 0;
    // Example with the defaults: a 600x400 image fits, so sw=600, sh=400, w=h=400, x=100 and y=0.
    if (context.imageSize().getWidth() <= deltawidth && context.imageSize().getHeight() <= deltaheight) {
      sw = (int)context.imageSize().getWidth();
      sh = (int)context.imageSize().getHeight();
      w = h = (int)Math.min(context.imageSize().getWidth(), context.imageSize().getHeight());
      x = (int)((context.imageSize().getWidth() - w) / 2);
      y = (int) ((context.imageSize().getHeight() - h) / 2);
    } else {
      int modifier = -1;
      // The box side grows by one pixel per pass until both scaled sides reach the target. A
      // 4000x3000 image starts at 614x460 and stops at modifier 69 with sw=683 and sh=512, giving
      // x=85 and y=0.
      do {
        modifier++;
        double scalex = (double)(deltawidth + modifier) / context.imageSize().getWidth();
        double scaley = (double)(deltaheight + modifier) / context.imageSize().getHeight();
        double ratio = Math.min(scalex, scaley);
        sw = (int) (context.imageSize().getWidth() * ratio);
        sh = (int) (context.imageSize().getHeight() * ratio);
      } while (sw < width || sh < height);
      w = width; h = height;
      x = (sw - w) / 2;
      y = (sh - h) / 2;
    }
    
    Image image = scale(context.imagePath(), sw, sh, false, context.imageOrientation());
    WritableImage cropped;
    // When the orientation swaps sides, the crop offsets and extents are exchanged to match the
    // rotated image that scale returns.
    if (ImageRotation.isReverseSides(context.imageOrientation())) {
      cropped = crop(image, y, x, h, w);
    } else {
      cropped = crop(image, x, y, w, h);
    }
    saveImageToDisk(context.thumbsPath(), imageName, cropped);
    thumb.setSize(ImageSize.with(w, h));
    return thumb;
  }
  
}
