/*
 * Identifies coordinate precision by its byte length; valueOf(short) looks a length up, so 2 gives
 * HALF, 4 gives SINGLE and any other length an empty Optional.
 */
package co.melnoria.e57;

import java.util.Optional;
import java.util.stream.Stream;

/***
 * Byte length of one stored coordinate value.
 */
public enum Precision {
    HALF((short) 2), SINGLE((short) 4);

    private short length;

    private Precision(short length) {
        this.length = length;
    }

    public final short length() {
        return length;
    }
    
    public final static Optional<Precision> valueOf(short length) {
        return Stream.of(Precision.values()).filter(m -> m.length == length).findFirst();
    }
}
