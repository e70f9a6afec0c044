/*
 * Projects the panorama with the bicubic converter after turning the longitude offset into a
 * whole-column shift of the image.
 */
package co.melnoria.components.equi2cube.processor;

import co.melnoria.components.equi2cube.Equi2Cube;
import co.melnoria.components.shared.images.EquirectToCubemapBicubic;
import co.melnoria.components.shared.north.NorthShift;

import java.awt.image.BufferedImage;

/**
 * Bicubic projection; the longitude offset is applied first as a column shift of the panorama.
 */
public class Equi2CubeProcessorBigshot extends AbstractEqui2CubeProcessor {

    public Equi2CubeProcessorBigshot(final Equi2Cube equi2Cube) {
        super(equi2Cube);
    }

    @Override
    protected BufferedImage[] convert(BufferedImage equirect, int cubeSize) {
        // Degrees become columns at width/360 and are rounded to the nearest column; for example,
        // 90 degrees on a 4096-pixel-wide image gives a shift of 1024.
        int shift = (int) Math.round(equi2Cube.getLongitudeOffsetDegrees() / 360.0 * equirect.getWidth());
        return EquirectToCubemapBicubic.convert(NorthShift.shiftImageColumns(equirect, shift), cubeSize);
    }
}
