package co.melnoria.chunkio;

public final class Directions {

    /**
     * Unit vector of a direction given by its angles.
     *
     * @param azimuth angle around the vertical axis (0 = X axis, rising toward Y)
     * @param elevation angle above the horizontal plane
     */
    public static double[] toUnitVector(final double azimuth, final double elevation) {
        // The result has length 1 for any angles. For example, azimuth 0 and elevation 0 give (1,
        // 0, 0).
        return new double[] { Math.cos(elevation) * Math.cos(azimuth), Math.cos(elevation) * Math.sin(azimuth), Math.sin(elevation) };
    }
    
}
