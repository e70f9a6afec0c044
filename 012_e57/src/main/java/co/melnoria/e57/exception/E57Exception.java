package co.melnoria.e57.exception;

/**
 * Unchecked, so readers can raise it without declaring it.
 */
public class E57Exception extends RuntimeException {
    /**
     * Constructs a new {@code E57Exception} with the given detail message.
     *
     * @param message
     *            The detail message.
     */
    public E57Exception(String message) {
        super(message);
    }
}
