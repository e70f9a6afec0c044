/*
 * Creates the thumbler for a type. It takes size and name from the config through ConfigFactory,
 * or uses the class defaults when the config is null.
 */
package co.melnoria.components.thumbler.thumbs;

import co.melnoria.components.thumbler.thumbs.runner.json.Config;
import co.melnoria.components.thumbler.thumbs.runner.json.ConfigFactory;

public class ThumblerFactory {
  
  public static Thumbler build(ThumblerType type, Config config) {
    switch (type) {
      case CROP:
        if (config != null) {
          ConfigFactory.CropConfig crop = ConfigFactory.crop(config);
          return new CropThumbler(crop.getWidth(), crop.getHeight(), crop.getDelta(), crop.getName());
        } else {
          return new CropThumbler();
        }
      case PREVIEW:
        if (config != null) {
          ConfigFactory.PreviewConfig preview = ConfigFactory.preview(config);
          return new PreviewThumbler(preview.getWidth(), preview.getHeight(), preview.getName());
        } else { 
          return new PreviewThumbler();
        }
      // Any type without a case yields null instead of a thumbler.
      default:
        return null;
    }
  }
  
}
