/*
 * Converts an equirectangular image into six square TYPE_INT_RGB cube faces with bilinear
 * sampling. It uses the same face geometry as the bicubic converter, but adds a caller-chosen
 * longitude offset on top of the 45 degree shift. The convert overloads fill in defaults and end
 * in the three-argument version. That version normalises the offset once, then maps each face
 * pixel to a source coordinate, processing rows of each face in parallel.
 */
package co.melnoria.components.shared.images;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.stream.IntStream;

public class EquirectToCubemapBilinear {

    /**
     * The default divides by π rather than 4. For example, 4096/π ≈ 1303.8, log2 ≈ 10.35, which
     * rounds to 10, giving 1024.
     */
    public static int getNearestPowerOfTwoFaceSize(int srcWidth) {
        return getNearestPowerOfTwoFaceSize(srcWidth, Math.PI);
    }

    public static int getNearestPowerOfTwoFaceSizeByFourFactor(int srcWidth) {
        return getNearestPowerOfTwoFaceSize(srcWidth, 4.0);
    }

    /**
     * Rounds log2(srcWidth/scale) to the nearest integer exponent.
     */
    public static int getNearestPowerOfTwoFaceSize(int srcWidth, double scale) {
        double target = srcWidth / scale;
        int exp = (int) Math.round(Math.log(target) / Math.log(2));
        return Math.max(1, 1 << exp);
    }

    public static BufferedImage[] convert(BufferedImage src) {
        int autoFaceSize = getNearestPowerOfTwoFaceSize(src.getWidth());
        return convert(src, autoFaceSize);
    }

    /**
     * Uses only the base 45 degree shift.
     */
    public static BufferedImage[] convert(BufferedImage equirect, int faceSize) {
        return convert(equirect, faceSize, 0.0);
    }

    /**
     * @param longitudeOffsetDegrees Extra horizontal shift applied to the panorama longitude (in degrees).
     */
    public static BufferedImage[] convert(BufferedImage equirect, int faceSize, double longitudeOffsetDegrees) {
        int srcW = equirect.getWidth();
        int srcH = equirect.getHeight();

        int[] src = getDirectBuffer(equirect);

        BufferedImage[] faces = new BufferedImage[6];
        int[][] destBuffers = new int[6][];
        for (int f = 0; f < 6; f++) {
            faces[f] = new BufferedImage(faceSize, faceSize, BufferedImage.TYPE_INT_RGB);
            destBuffers[f] = ((DataBufferInt) faces[f].getRaster().getDataBuffer()).getData();
        }

        final double fSize = (double) faceSize;
        double[] coord = new double[faceSize];
        for (int i = 0; i < faceSize; i++) coord[i] = (2.0 * (i + 0.5) / fSize) - 1.0;

        // Precompute theta angle offset (base shift of 45 degrees + longitudeOffsetDegrees)
        double rawThetaOffset = (Math.PI / 4.0) + Math.toRadians(longitudeOffsetDegrees);

        // Normalize the offset into the (-PI, PI] range
        while (rawThetaOffset > Math.PI) {
            rawThetaOffset -= 2.0 * Math.PI;
        }
        while (rawThetaOffset <= -Math.PI) {
            rawThetaOffset += 2.0 * Math.PI;
        }
        final double thetaOffset = rawThetaOffset;

        for (int face = 0; face < 6; face++) {
            final int f = face; final int[] dest = destBuffers[f];
            IntStream.range(0, faceSize).parallel().forEach(py -> {
                final double V = coord[py];
                final int rowOffset = py * faceSize;
                for (int px = 0; px < faceSize; px++) {
                    final double U = coord[px];
                    double dx, dy, dz;
                    switch (f) {
                        case 0: dx = U;    dy = V; dz = -1;   break;
                        case 1: dx = -U;   dy = V; dz = 1;    break;
                        case 2: dx = -1;   dy = V; dz = -U;   break;
                        case 3: dx = 1;    dy = V; dz = U;    break;
                        case 4: dx = U;    dy = -1; dz = -V;  break;
                        default:dx = U;    dy = 1; dz = V;    break;
                    }

                    // Apply horizontal offset
                    double theta = Math.atan2(dz, dx) + thetaOffset;
                    if (theta < -Math.PI) theta += 2 * Math.PI;
                    if (theta > Math.PI) theta -= 2 * Math.PI;

                    double phi = Math.atan2(dy, Math.sqrt(dx * dx + dz * dz));
                    double uPano = theta / Math.PI;
                    double vPano = phi / (Math.PI / 2.0);
                    double sx = (uPano + 1.0) * 0.5 * srcW;
                    double sy = (vPano + 1.0) * 0.5 * srcH;
                    dest[rowOffset + px] = bilinearWrap(src, srcW, srcH, sx, sy);
                }
            });
        }
        return faces;
    }

    // 2x2 bilinear sample, wrapping horizontally and clamping vertically
    private static int bilinearWrap(int[] src, int w, int h, double sx, double sy) {
        // Wraps x into [0, w) and clamps y below h, as in the bicubic sampler.
        sx = (sx % w + w) % w;
        sy = Math.max(0, Math.min(h - 0.001, sy));

        // The coordinates are non-negative here, so the int cast acts as floor.
        int x0 = (int) sx;
        int y0 = (int) sy;
        // The right neighbour wraps to column 0 at the seam; the lower neighbour is clamped to the
        // last row.
        int x1 = (x0 + 1) % w;
        int y1 = Math.min(h - 1, y0 + 1);

        double uRatio = sx - x0;
        double vRatio = sy - y0;
        double uOpp = 1.0 - uRatio;
        double vOpp = 1.0 - vRatio;

        // The four weights are non-negative and sum to 1, so each channel stays within 0..255
        // without clamping.
        double w00 = uOpp * vOpp;
        double w10 = uRatio * vOpp;
        double w01 = uOpp * vRatio;
        double w11 = uRatio * vRatio;

        int p00 = src[(y0 * w) + x0];
        int p10 = src[(y0 * w) + x1];
        int p01 = src[(y1 * w) + x0];
        int p11 = src[(y1 * w) + x1];

        // Casting truncates rather than rounds, so 254.9999 becomes 254.
        int r = (int)(w00 * ((p00 >> 16) & 0xFF) + w10 * ((p10 >> 16) & 0xFF) + w01 * ((p01 >> 16) & 0xFF) + w11 * ((p11 >> 16) & 0xFF));
        int g = (int)(w00 * ((p00 >> 8) & 0xFF)  + w10 * ((p10 >> 8) & 0xFF)  + w01 * ((p01 >> 8) & 0xFF)  + w11 * ((p11 >> 8) & 0xFF));
        int b = (int)(w00 * (p00 & 0xFF)         + w10 * (p10 & 0xFF)         + w01 * (p01 & 0xFF)         + w11 * (p11 & 0xFF));

        // Packs RGB only; alpha is dropped.
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Same conversion as EquirectToCubemapBicubic.getDirectBuffer, kept as a private copy.
     */
    private static int[] getDirectBuffer(BufferedImage img) {
        if (img.getType() != BufferedImage.TYPE_INT_RGB && img.getType() != BufferedImage.TYPE_INT_ARGB) {
            BufferedImage converted = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            converted.getGraphics().drawImage(img, 0, 0, null);
            img = converted;
        }
        return ((java.awt.image.DataBufferInt) img.getRaster().getDataBuffer()).getData();
    }
}
