/*
 * Maps numeric image type codes 0 to 3 to constants, and through extention(int) to a file
 * extension for the stored image data.
 */
package co.melnoria.e57;

import java.util.Optional;
import java.util.stream.Stream;

public enum ImageType 
{
    none(0), jpeg(1), png(2), maskpng(3);

    private int value;

    public final int value() {
        return this.value;
    }

    private ImageType(int value) {
        this.value = value;
    }

    public final static Optional<ImageType> valueOf(int value) {
        return Stream.of(ImageType.values()).filter(m -> m.value == value).findFirst();
    }

    /**
     * jpeg gives "jpg", png and maskpng both give "png", and 0 or any unknown code such as 7 falls
     * through to "bin".
     */
    public final static String extention(int value) {
        Optional<ImageType> optional = valueOf(value);
        if (optional.isPresent()) {
            switch (optional.get()) {
                case jpeg:
                    return "jpg";
                case png:
                case maskpng:
                    return png.name();
                default:
                    break;
            }
        }
        return "bin";
    }
}
