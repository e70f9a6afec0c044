/*
 * Scan layout codes read from the header: 0 means cartesian points and 1 spherical ranges;
 * valueOf(short) returns an empty Optional for any other code.
 */
package co.melnoria.e57;

import java.util.Optional;
import java.util.stream.Stream;

public enum ScanType {
    CARTESIAN((short) 0),
    SPHERICAL_RANGE((short) 1);

    private short value;

    public final short value() {
        return value;
    }

    private ScanType(short value) {
        this.value = value;
    }

    public final static Optional<ScanType> valueOf(short value) {
        return Stream.of(ScanType.values()).filter(m -> m.value == value).findFirst();
    }
}
