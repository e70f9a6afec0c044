/*
 * Applies gamma correction by building a 256-entry lookup table once, then mapping the red, green
 * and blue bytes of every pixel through it into a new RGB image, so any alpha is dropped.
 */
package co.melnoria.components.equito2x1.processor;

import java.awt.image.BufferedImage;

/**
 * Gamma correction of the colour components: out = 255 * (in / 255) ^ (1 / gamma).
 */
public class GammaCorrection {

    public static BufferedImage apply(BufferedImage image, double gamma) {

        int[] table = new int[256];
        for ( int i = 0; i < table.length; i++ ) {
            // Gamma 2.2 maps 64 to round(255 * 0.251^0.4545) = 136.
            table[i] = (int) Math.round( 255 * Math.pow( i / 255d, 1 / gamma ) );
        }
        BufferedImage result = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB );
        for ( int y = 0; y < image.getHeight(); y++ ) {
            for ( int x = 0; x < image.getWidth(); x++ ) {
                int rgb = image.getRGB( x, y );
                result.setRGB( x, y, table[rgb >> 16 & 0xff] << 16 | table[rgb >> 8 & 0xff] << 8 | table[rgb & 0xff] );
            }
        }
        return result;
    }

}
