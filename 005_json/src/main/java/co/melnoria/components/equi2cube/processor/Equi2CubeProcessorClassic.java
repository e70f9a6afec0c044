/*
 * Projects the panorama with the bilinear converter and passes the longitude offset in degrees
 * straight to it, so no rounded column shift is made here.
 */
package co.melnoria.components.equi2cube.processor;

import co.melnoria.components.equi2cube.Equi2Cube;
import co.melnoria.components.shared.images.EquirectToCubemapBilinear;

import java.awt.image.BufferedImage;

/**
 * Bilinear projection, the longitude offset applied while sampling.
 */
public class Equi2CubeProcessorClassic extends AbstractEqui2CubeProcessor {

    public Equi2CubeProcessorClassic(final Equi2Cube equi2Cube) {
        super(equi2Cube);
    }

    @Override
    protected BufferedImage[] convert(BufferedImage equirect, int cubeSize) {
        return EquirectToCubemapBilinear.convert(equirect, cubeSize, equi2Cube.getLongitudeOffsetDegrees());
    }
}
