/*
 * Converts an equirectangular image into six square TYPE_INT_RGB cube faces using Catmull-Rom
 * bicubic sampling. Each face pixel centre becomes a cube direction. That direction is turned into
 * a longitude (shifted by 45 degrees) and a latitude, scaled to source pixel coordinates, and
 * sampled. Faces are processed one after another, with the rows of each face in parallel.
 * bicubicWrap and getDirectBuffer are package-visible and are also used by EquirectRotation.
 */
package co.melnoria.components.shared.images;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.stream.IntStream;

public class EquirectToCubemapBicubic {

    /**
     * Returns the power of two nearest, in log scale, to a quarter of the width. For example, 4000
     * gives 1000, log2 ≈ 9.97, which rounds to 10, so the result is 1024.
     */
    public static int getNearestPowerOfTwoFaceSize(int srcWidth) {
        double target = srcWidth / 4.0;
        int exp = (int) Math.round(Math.log(target) / Math.log(2));
        return Math.max(1, 1 << exp);
    }

    public static BufferedImage[] convert(BufferedImage src) {
        int autoFaceSize = getNearestPowerOfTwoFaceSize(src.getWidth());
        return convert(src, autoFaceSize);
    }

    public static BufferedImage[] convert(BufferedImage equirect, int faceSize) {
        int srcW = equirect.getWidth();
        int srcH = equirect.getHeight();

        // Source pixels come from getDirectBuffer; face pixels are written straight into each
        // face's backing int array.
        int[] src = getDirectBuffer(equirect);

        BufferedImage[] faces = new BufferedImage[6];
        int[][] destBuffers = new int[6][];
        for (int f = 0; f < 6; f++) {
            faces[f] = new BufferedImage(faceSize, faceSize, BufferedImage.TYPE_INT_RGB);
            destBuffers[f] = ((DataBufferInt) faces[f].getRaster().getDataBuffer()).getData();
        }

        final double fSize = (double) faceSize;
        double[] coord = new double[faceSize];
        // Maps pixel indices to pixel centres in (−1, 1). For faceSize 4 this gives −0.75, −0.25,
        // 0.25, 0.75.
        for (int i = 0; i < faceSize; i++) coord[i] = (2.0 * (i + 0.5) / fSize) - 1.0;

        for (int face = 0; face < 6; face++) {
            final int f = face; final int[] dest = destBuffers[f];
            IntStream.range(0, faceSize).parallel().forEach(py -> {
                final double V = coord[py];
                final int rowOffset = py * faceSize;
                for (int px = 0; px < faceSize; px++) {
                    final double U = coord[px];
                    double dx, dy, dz;
                    // Each face fixes one axis at ±1 and spreads U and V over the other two.
                    switch (f) {
                        case 0: dx = U;    dy = V; dz = -1;   break;
                        case 1: dx = -U;   dy = V; dz = 1;    break;
                        case 2: dx = -1;   dy = V; dz = -U;   break;
                        case 3: dx = 1;    dy = V; dz = U;    break;
                        case 4: dx = U;    dy = -1; dz = -V;  break;
                        default:dx = U;    dy = 1; dz = V;    break;
                    }

                    // Uniform 45-degree shift applied
                    double theta = Math.atan2(dz, dx) + (Math.PI / 4.0);
                    // The shift can push theta past π; for example, π + π/4 becomes −3π/4.
                    if (theta < -Math.PI) theta += 2 * Math.PI;
                    if (theta > Math.PI) theta -= 2 * Math.PI;

                    // phi lies in [−π/2, π/2].
                    double phi = Math.atan2(dy, Math.sqrt(dx * dx + dz * dz));
                    double uPano = theta / Math.PI;
                    double vPano = phi / (Math.PI / 2.0);
                    // theta −π maps to x 0 and π maps to x srcW; phi −π/2 maps to y 0 and π/2 maps
                    // to y srcH.
                    double sx = (uPano + 1.0) * 0.5 * srcW;
                    double sy = (vPano + 1.0) * 0.5 * srcH;
                    dest[rowOffset + px] = bicubicWrap(src, srcW, srcH, sx, sy);
                }
            });
        }
        return faces;
    }

    // Bicubic sample with Catmull-Rom weights, wrapping horizontally and clamping vertically
    static int bicubicWrap(int[] src, int w, int h, double sx, double sy) {
        // Java's % keeps the sign of the dividend, hence the add-and-repeat. y is clamped just
        // below h so that floor gives at most h−1.
        sx = (sx % w + w) % w;
        sy = Math.max(0, Math.min(h - 0.001, sy));

        int ix = (int) Math.floor(sx);
        int iy = (int) Math.floor(sy);

        double fx = sx - ix;
        double fy = sy - iy;

        // Only the RGB channels are accumulated; alpha bits are ignored.
        double r = 0, g = 0, b = 0;

        // Horizontal and vertical Catmull-Rom blending weights
        double[] wx = catmullRomWeights(fx);
        double[] wy = catmullRomWeights(fy);

        for (int m = -1; m <= 2; m++) {
            int yy = clampY(iy + m, h);
            double wyM = wy[m + 1];
            // For fy = 0 the weights are 0, 1, 0, 0, so three of the four rows are skipped.
            if (wyM == 0) continue;

            double rowR = 0, rowG = 0, rowB = 0;
            for (int n = -1; n <= 2; n++) {
                int xx = wrapX(ix + n, w);
                int p = src[yy * w + xx];

                double wxN = wx[n + 1];
                rowR += wxN * ((p >> 16) & 0xFF);
                rowG += wxN * ((p >> 8) & 0xFF);
                rowB += wxN * (p & 0xFF);
            }
            r += wyM * rowR;
            g += wyM * rowG;
            b += wyM * rowB;
        }

        // Catmull-Rom weights can be negative, so the sums can overshoot 0..255 and are clamped.
        int ri = clamp255((int) Math.round(r));
        int gi = clamp255((int) Math.round(g));
        int bi = clamp255((int) Math.round(b));
        return (ri << 16) | (gi << 8) | bi;
    }

    // Catmull-Rom weights for the four taps around the fractional offset t
    private static double[] catmullRomWeights(double t) {
        // The weights sum to 1 for any t. For t = 0.5 they are −0.0625, 0.5625, 0.5625 and
        // −0.0625.
        double t2 = t * t;
        double t3 = t2 * t;
        double[] w = new double[4];
        w[0] = -0.5 * t3 +       t2 - 0.5 * t;
        w[1] =  1.5 * t3 - 2.5 * t2 + 1.0;
        w[2] = -1.5 * t3 + 2.0 * t2 + 0.5 * t;
        w[3] =  0.5 * t3 - 0.5 * t2;
        return w;
    }

    /**
     * Negative x wraps from the right; for example, −1 with w 10 gives 9.
     */
    private static int wrapX(int x, int w) { x %= w; return x < 0 ? x + w : x; }
    private static int clampY(int y, int h) { return Math.max(0, Math.min(h - 1, y)); }
    private static int clamp255(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

    static int[] getDirectBuffer(BufferedImage img) {
        // For INT_RGB or INT_ARGB images, the returned array is the image's own backing data. Any
        // other type is first drawn into a new RGB copy, and that copy's array is returned.
        if (img.getType() != BufferedImage.TYPE_INT_RGB && img.getType() != BufferedImage.TYPE_INT_ARGB) {
            BufferedImage converted = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            converted.getGraphics().drawImage(img, 0, 0, null);
            img = converted;
        }
        return ((java.awt.image.DataBufferInt) img.getRaster().getDataBuffer()).getData();
    }
}
