package co.melnoria.plantview.local.components.io.utils;

import co.melnoria.components.shared.io.FilenameUtils;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;

public class ImageSizeUtils {

  /**
   * The reader is chosen by file extension, not by content. Only the first image index is
   * measured, and an unknown extension raises IOException.
   */
  public static Dimension read(Path input) throws IOException {
    // reads only the image header, not the whole pixel data
    String suffix = FilenameUtils.getExtension(input);
    Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(suffix);
    if (iter.hasNext()) {
      ImageReader reader = iter.next();
      try {
        FileImageInputStream imageStream = new FileImageInputStream(input.toFile());
        try (imageStream) {
          reader.setInput(imageStream);
          int width = reader.getWidth(reader.getMinIndex());
          int height = reader.getHeight(reader.getMinIndex());
          return new Dimension(width, height);
        }
      } finally {
        // The reader is disposed even when opening or reading the stream fails.
        reader.dispose();
      }
    } else {
      throw new IOException("Unable to get input image size");
    }
  }

  /**
   * Any I/O failure is reported as false.
   */
  public static boolean isSquare(Path input) {
    try {
      Dimension d = read(input);
      return d.getWidth() == d.getHeight();
    } catch (IOException e) {
      return false;
    }
  }

  public static boolean is2x1(Path input) {
    try {
      Dimension d = read(input);
      // This is an exact match. 4000x2000 is true, and 4000x2001 is false.
      return (d.getWidth() == 2 * d.getHeight());
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * @param inputWidth the input zoomified image width or null
   * @return the best cube size side in pixel
   */
  public static int bestCubeSize(Integer inputWidth) {
    if (inputWidth == null) {
      return 2048;
    }
    // Rounds width/π to the nearest integer and bumps odd results to even. For example, 10000/π =
    // 3183.1, which rounds to 3183 and becomes 3184.
    int cubeSize = (int) Math.round(inputWidth / Math.PI);
    return (cubeSize % 2 == 0) ? cubeSize : cubeSize + 1;
  }

  /**
   * @param inputWidth the input zoomified image width or null
   * @return the best cube size side in pixel can divided by 8 without left rest
   */
  public static int bestCubeSizePtr(Integer inputWidth) {
    if (inputWidth == null) {
      return 2048;
    }
    double cubeSize = (inputWidth / Math.PI);
    // Truncates width/π down to a multiple of 8. For example, 10000/π = 3183.1, which gives 3176.
    return 8 * (int) (cubeSize / 8);
  }

  /**
   * @param inputWidth the input zoomified image width or null
   * @return the best cube tile size in pixel
   */
  public static int bestCubeTileSize(Integer inputWidth) {
    if (inputWidth == null) {
      return 256;
    }
    // A null width or a width up to 2048 gives 256. Any larger width gives 512.
    if (inputWidth <= 2048) {
      return 256;
    }
    return 512;
  }

  /**
   * @param inputWidth the input image width or null
   * @param inputHeight the input image height or null
   * @return the best zoomify tile size in pixel
   */
  public static int bestZoomifyTileSize(Integer inputWidth, Integer inputHeight) {
    if (inputWidth == null || inputHeight == null) {
      return 256;
    }
    // Both sides within 2048 gives 256, and both within 9182 gives 512. If either side is larger,
    // the result is 1024.
    if (inputWidth <= 2048 && inputHeight <= 2048) {
      return 256;
    }
    if (inputWidth <= 9182 && inputHeight <= 9182) {
      return 512;
    }
    return 1024;
  }

}
