package co.melnoria.chunkio;

import co.melnoria.vpz.spi.Measurement;

/** Distance measured in the range map, and its method of measurement. */
final class RangeMeasurement {

    /**
     * kind tells whether distance comes from a plane fit or from the nearest sample. With NO_DATA
     * the distance is 0.
     */
    final Measurement.Kind kind;
    final double distance;

    RangeMeasurement(final Measurement.Kind kind, double distance) {
        this.kind = kind;
        this.distance = distance;
    }
}
