/*
 * Maps the numeric image projection codes 0 to 4 to named constants; valueOf(int) finds the
 * constant whose code matches and name(int) turns a code into that constant's name.
 */
package co.melnoria.e57;

import java.util.Optional;
import java.util.stream.Stream;

public enum ImageProjection {
    none(0),
    visual(1),
    pinhole(2),
    spherical(3),
    cylindrical(4);

    private int value;

    public final int value() {
        return this.value;
    }

    private ImageProjection(int value) {
        this.value = value;
    }

    public final static Optional<ImageProjection> valueOf(int value) {
        return Stream.of(ImageProjection.values()).filter(m -> m.value == value).findFirst();
    }

    /**
     * Any code outside 1 to 4 yields "none", including 0 and unknown values such as 9.
     */
    public final static String name(int value) {
        Optional<ImageProjection> optional = valueOf(value);
        if (optional.isPresent()) {
            switch (optional.get()) {
            case visual:
            case spherical:
            case pinhole:
            case cylindrical:
                return optional.get().name();
            default:
                break;
            }
        }
        return none.name();
    }
}
