package co.melnoria.chunkio;

import java.io.IOException;

/** Access to the ranges of the range map of a spherical image. */
interface RangeSource {

    /** Range of a sample of the grid. */
    double range(int elevation, int azimuth) throws IOException;
}
