package co.melnoria.chunkio;

/** Raised when VPZ data is malformed or unsupported. */
public class VpzFormatException extends RuntimeException {
    /**
     * Unchecked, so decoding methods can throw it without declaring it.
     */
    public VpzFormatException(String message) { super(message); }
}
