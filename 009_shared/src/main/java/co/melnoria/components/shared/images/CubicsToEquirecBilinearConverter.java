package co.melnoria.components.shared.images;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.util.stream.IntStream;

/**
 * Creates a rectangular image (equirectangular projection) from the 6 images corresponding to the
 * <i>front, right, back, left, top, and bottom</i> directions, sampled with bilinear interpolation.<br>
 * <br>
 * The output image has a 2:1 aspect ratio (360 degrees in the x direction to 180 degrees in the y
 * direction). Each face is assumed to cover an orthogonal 90 degree field of view.
 */
public class CubicsToEquirecBilinearConverter {

  /**
   * Convert cubemap to equirectangular.
   *
   * @param imBack the back
   * @param imBottom the bottom
   * @param imFront the front
   * @param imLeft the left
   * @param imRight the right
   * @param imTop the top
   * @return the result
   * @throws IOException I/O error
   */
  public static BufferedImage convert(final BufferedImage imBack, final BufferedImage imBottom, final BufferedImage imFront, final BufferedImage imLeft, final BufferedImage imRight, final BufferedImage imTop) throws IOException {
    return convert(imBack, imBottom, imFront, imLeft, imRight, imTop, false);
  }

  /**
   * Convert cubemap to equirectangular.
   *
   * @param imBack the back
   * @param imBottom the bottom
   * @param imFront the front
   * @param imLeft the left
   * @param imRight the right
   * @param imTop the top
   * @param useFourFactor whether the output width is 4 times the face width instead of pi times
   * @return the result
   * @throws IOException I/O error
   */
  public static BufferedImage convert(final BufferedImage imBack, final BufferedImage imBottom, final BufferedImage imFront, final BufferedImage imLeft, final BufferedImage imRight, final BufferedImage imTop, boolean useFourFactor) throws IOException {
    // Every face is read with the back face's width and height. All six must share these
    // dimensions, or the flat buffer indexing goes wrong.
    final int w = imBack.getWidth();
    final int h = imBack.getHeight();
    final double scaleFactor = useFourFactor ? 4 : Math.PI;
    // For w = 1000, pi gives 3142 x 1571 and the four factor gives 4000 x 2000. The height is
    // always half the width.
    final int finalW = (int) Math.round(w * scaleFactor);
    final int finalH = finalW / 2;
    final BufferedImage imOutput = new BufferedImage(finalW, finalH, BufferedImage.TYPE_INT_RGB);

    // This array backs imOutput, so writing into it sets the output pixels directly.
    final int[] destBuffer = ((DataBufferInt) imOutput.getRaster().getDataBuffer()).getData();
    final int[] srcBack = getDirectBuffer(imBack);
    final int[] srcBottom = getDirectBuffer(imBottom);
    final int[] srcFront = getDirectBuffer(imFront);
    final int[] srcLeft = getDirectBuffer(imLeft);
    final int[] srcRight = getDirectBuffer(imRight);
    final int[] srcTop = getDirectBuffer(imTop);

    final double fW = finalW;
    final double fH = finalH;

    // Precompute the cos and sin of theta
    final double[] cosTheta = new double[finalW];
    // Depends only on the column. It is computed once and only read by the parallel rows.
    final double[] sinTheta = new double[finalW];
    for (int i = 0; i < finalW; i++) {
      final double u = 2.0 * i / fW - 1.0; // range -1 to 1
      final double theta = u * Math.PI - Math.PI / 4; // range -(5/4)pi to (3/4)pi
      cosTheta[i] = Math.cos(theta);
      sinTheta[i] = Math.sin(theta);
    }

    // Rows run in parallel. Each row writes only its own slice starting at rowOffset, so no
    // locking is needed.
    IntStream.range(0, finalH).parallel().forEach(j -> {
      // range -1 to 1
      double v = 2.0 * j / fH - 1.0;
      // range in radians -pi/2 to pi/2
      double phi = v * Math.PI / 2;
      // y is negative in the upper half of the output, which selects the top face below.
      double y = Math.sin(phi);
      double cosPhi = Math.cos(phi);
      int rowOffset = j * finalW;

      for (int i = 0; i < finalW; i++) {
        double x = cosPhi * cosTheta[i];
        double z = cosPhi * sinTheta[i];
        destBuffer[rowOffset + i] = findColorBilinear(srcBack, srcBottom, srcFront, srcLeft, srcRight, srcTop, w, h, x, y, z);
      }
    });

    return imOutput;
  }

  /**
   * Find color bilinear.
   *
   * @param srcBack the src back
   * @param srcBottom the src bottom
   * @param srcFront the src front
   * @param srcLeft the src left
   * @param srcRight the src right
   * @param srcTop the src top
   * @param w the w
   * @param h the h
   * @param x the x
   * @param y the y
   * @param z the z
   * @return the int
   */
  private static int findColorBilinear(int[] srcBack, int[] srcBottom, int[] srcFront, int[] srcLeft, int[] srcRight, int[] srcTop, int w, int h, double x, double y, double z) {
    double absX = Math.abs(x);
    double absY = Math.abs(y);
    double absZ = Math.abs(z);

    double uCoord;
    double vCoord;
    int[] targetFace;

    // All comparisons are strict, so any tie between the largest components falls to the
    // front/back branch.
    if (absX > absY && absX > absZ) {
      // Horizontal (left/right)
      boolean isLeft = x < 0;
      double nx = z / absX;
      double ny = y / absX;
      if (isLeft) {
        nx = -nx;
      }
      uCoord = w * (nx + 1) / 2.0;
      vCoord = h * (ny + 1) / 2.0;
      targetFace = isLeft ? srcLeft : srcRight;
    } else if (absY > absX && absY > absZ) {
      // Vertical (top/bottom)
      boolean isUp = y < 0;
      double nx = z / absY;
      double ny = x / absY;
      if (isUp) {
        nx = -nx;
      }
      uCoord = w * (ny + 1) / 2.0;
      vCoord = h * (nx + 1) / 2.0;
      targetFace = isUp ? srcTop : srcBottom;
    } else {
      // Forward/backward (front/back)
      boolean isFront = z < 0;
      double nx = y / absZ;
      double ny = x / absZ;
      if (!isFront) {
        ny = -ny;
      }
      uCoord = w * (ny + 1) / 2.0;
      vCoord = h * (nx + 1) / 2.0;
      targetFace = isFront ? srcFront : srcBack;
    }

    // Bilinear interpolation
    int x0 = (int) uCoord;
    // No half-pixel shift is applied here. The cast truncates toward zero.
    int y0 = (int) vCoord;
    // x1 and y1 are taken before x0 and y0 are clamped. At uCoord = w, x0 becomes w - 1, uRatio
    // becomes 1, and the sample is the edge pixel.
    int x1 = Math.min(w - 1, x0 + 1);
    int y1 = Math.min(h - 1, y0 + 1);

    x0 = Math.max(0, Math.min(w - 1, x0));
    y0 = Math.max(0, Math.min(h - 1, y0));

    // Ratios are measured from the clamped corner, so they stay in [0, 1] for coordinates inside
    // the face.
    double uRatio = uCoord - x0;
    double vRatio = vCoord - y0;
    double uOpp = 1 - uRatio;
    double vOpp = 1 - vRatio;

    // The four weights sum to 1. uRatio 0.25 and vRatio 0.5 give 0.375, 0.125, 0.375 and 0.125.
    double w00 = uOpp * vOpp;
    double w10 = uRatio * vOpp;
    double w01 = uOpp * vRatio;
    double w11 = uRatio * vRatio;

    int p00 = targetFace[y0 * w + x0];
    int p10 = targetFace[y0 * w + x1];
    int p01 = targetFace[y1 * w + x0];
    int p11 = targetFace[y1 * w + x1];

    // Weighted sums of 0..255 with these weights stay within 0..255. The cast truncates rather
    // than rounds.
    int r = (int) (w00 * ((p00 >> 16) & 0xFF) + w10 * ((p10 >> 16) & 0xFF) + w01 * ((p01 >> 16) & 0xFF) + w11 * ((p11 >> 16) & 0xFF));
    int g = (int) (w00 * ((p00 >> 8) & 0xFF) + w10 * ((p10 >> 8) & 0xFF) + w01 * ((p01 >> 8) & 0xFF) + w11 * ((p11 >> 8) & 0xFF));
    int b = (int) (w00 * (p00 & 0xFF) + w10 * (p10 & 0xFF) + w01 * (p01 & 0xFF) + w11 * (p11 & 0xFF));

    // Alpha is dropped, matching the TYPE_INT_RGB output.
    return (r << 16) | (g << 8) | b;
  }

  // Helper to safely get direct buffer access
  private static int[] getDirectBuffer(final BufferedImage img) {
    // A subimage shares its parent's data array, with a different origin and row stride. Only
    // images that have no parent raster are read in place; everything else is redrawn into a new
    // INT_RGB image.
    final BufferedImage imgTmp;
    // Check if we have TYPE_INT_RGB or TYPE_INT_ARGB, otherwise convert
    if ((img.getType() == BufferedImage.TYPE_INT_RGB || img.getType() == BufferedImage.TYPE_INT_ARGB) && img.getRaster().getParent() == null) {
      imgTmp = img;
    } else {
      imgTmp = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
      imgTmp.getGraphics().drawImage(img, 0, 0, null);
    }

    return ((DataBufferInt) imgTmp.getRaster().getDataBuffer()).getData();
  }
}
