package co.melnoria.chunkio;

/** Encoding of the ranges in a range map. */
public enum RangeEncoding {

    /** 2-byte log16 encoding. */
    LOG16(1, 2),
    /** 4-byte float32 encoding. */
    FLOAT32(2, 4);

    /** Step of the log16 encoding, which divides the ratio 1 to 10000 into 65534 levels. */
    public static final double logScale = Math.log(10000.0) / 65534.0;

    /**
     * code is the value stored in the data, and size is the number of bytes per range (2 or 4).
     */
    private final int code;
    private final int size;

    private RangeEncoding(final int code, final int size) {
        this.code = code;
        this.size = size;
    }

    public final int getSize() {
        return this.size;
    }

    /** Encoding by its code. */
    public static RangeEncoding fromCode(final int code) {
        // An unknown code throws instead of returning null.
        for (final RangeEncoding value : values()) if (value.code == code) return value;
        throw new VpzFormatException("unknown range encoding: " + code);
    }
}
