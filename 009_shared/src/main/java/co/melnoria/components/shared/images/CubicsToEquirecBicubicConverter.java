package co.melnoria.components.shared.images;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.util.stream.IntStream;

/**
 * Creates a rectangular image (equirectangular projection) from the 6 images corresponding to the
 * <i>front, right, back, left, top, and bottom</i> directions, sampled with bicubic interpolation.<br>
 * <br>
 * The output image has a 2:1 aspect ratio (360 degrees in the x direction to 180 degrees in the y
 * direction). Each face is assumed to cover an orthogonal 90 degree field of view.
 */
public class CubicsToEquirecBicubicConverter {

  /**
   * Convert cubemap to equirectangular bicubic.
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
   * Convert cubemap to equirectangular bicubic.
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
      // At the center column u is 0 and theta is -pi/4, where |x| equals |z|.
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
        destBuffer[rowOffset + i] = findColorBicubic(srcBack, srcBottom, srcFront, srcLeft, srcRight, srcTop, w, h, x, y, z);
      }
    });

    return imOutput;
  }

  /**
   * Find color bicubic.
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
  private static int findColorBicubic(int[] srcBack, int[] srcBottom, int[] srcFront, int[] srcLeft, int[] srcRight, int[] srcTop, int w, int h, double x, double y, double z) {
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
      // Maps the face coordinate from [-1, 1] to [0, w].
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

    // The half-pixel shift puts pixel k's center at k. uCoord 0.5 becomes sx 0 and reads pixel 0
    // exactly.
    return bicubicClamped(targetFace, w, h, uCoord - 0.5, vCoord - 0.5);
  }

  /**
   * Bicubic interpolation with border clamping.
   *
   * @param src the src
   * @param w the w
   * @param h the h
   * @param sx the sx
   * @param sy the sy
   * @return the int
   */
  private static int bicubicClamped(int[] src, int w, int h, double sx, double sy) {
    // floor, not a cast, so sx = -0.3 gives x = -1 and dx = 0.7, keeping dx in [0, 1).
    int x = (int) Math.floor(sx);
    int y = (int) Math.floor(sy);

    final double dx = sx - x;
    final double dy = sy - y;

    final double[] wx = catmullRomWeights(dx);
    final double[] wy = catmullRomWeights(dy);

    double r = 0.0;
    double g = 0.0;
    double b = 0.0;

    // Samples the 4x4 neighborhood at offsets -1..2. Indices outside the face are clamped to the
    // edge pixel.
    for (int m = -1; m <= 2; m++) {
      int yy = clamp(y + m, h);
      double wyM = wy[m + 1];
      final double rowR;
      final double rowG;
      final double rowB;
      {
        double accR = 0.0;
        double accG = 0.0;
        double accB = 0.0;
        for (int n = -1; n <= 2; n++) {
          int xx = clamp(x + n, w);
          // Only the low 24 bits are read, so alpha never reaches the output.
          int p = src[yy * w + xx];
          double wxN = wx[n + 1];
          accR += wxN * ((p >> 16) & 0xFF);
          accG += wxN * ((p >> 8) & 0xFF);
          accB += wxN * (p & 0xFF);
        }
        rowR = accR;
        rowG = accG;
        rowB = accB;
      }

      r += wyM * rowR;
      g += wyM * rowG;
      b += wyM * rowB;
    }

    // Round to nearest
    int ri = clamp255((int) Math.round(r));
    // Catmull-Rom weights can be negative, so sums may leave 0..255. Clamping keeps each channel
    // inside its own 8 bits.
    int gi = clamp255((int) Math.round(g));
    int bi = clamp255((int) Math.round(b));

    return (ri << 16) | (gi << 8) | bi;
  }

  /**
   * Catmull-Rom weights for cubic interpolation at local coordinate t in [0,1].
   * Returns an array of 4 weights for samples at offsets -1, 0, 1, 2.
   *
   * @param t the t
   * @return the double[]
   */
  private static double[] catmullRomWeights(double t) {
    // The weights always sum to 1. t = 0 gives (0, 1, 0, 0), which reproduces the sample. t = 0.5
    // gives (-0.0625, 0.5625, 0.5625, -0.0625).
    double t2 = t * t;
    double t3 = t2 * t;
    double[] wgt = new double[4];
    // Catmull-Rom spline
    wgt[0] = -0.5 * t3 + t2 - 0.5 * t;
    wgt[1] = 1.5 * t3 - 2.5 * t2 + 1.0;
    wgt[2] = -1.5 * t3 + 2.0 * t2 + 0.5 * t;
    wgt[3] = 0.5 * t3 - 0.5 * t2;
    return wgt;
  }

  /**
   * Clamp.
   *
   * @param v the v
   * @param max the max
   * @return the int
   */
  private static int clamp(int v, int max) {
    // Result lies in [0, max - 1]; max must be positive.
    return v < 0 ? 0 : (v >= max ? max - 1 : v);
  }

  /**
   * Clamp 255.
   *
   * @param v the v
   * @return the int
   */
  private static int clamp255(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
  }

  /**
   * Gets the direct buffer.
   *
   * @param img the img
   * @return the direct buffer
   */
  private static int[] getDirectBuffer(final BufferedImage img) {
    // INT_RGB and INT_ARGB images use their own backing array without copying. Any other type is
    // redrawn into a new INT_RGB image first.
    final BufferedImage imgTmp;
    // Check if we have TYPE_INT_RGB or TYPE_INT_ARGB, otherwise convert
    if ((img.getType() == BufferedImage.TYPE_INT_RGB || img.getType() == BufferedImage.TYPE_INT_ARGB)) {
      imgTmp = img;
    } else {
      imgTmp = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
      imgTmp.getGraphics().drawImage(img, 0, 0, null);
    }

    return ((DataBufferInt) imgTmp.getRaster().getDataBuffer()).getData();
  }
}
