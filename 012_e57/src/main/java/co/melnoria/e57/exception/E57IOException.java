package co.melnoria.e57.exception;

/**
 * Raised by ScanReader in place of a caught IOException.
 */
public class E57IOException extends E57Exception {

    /**
     * Constructs a new {@code E57IOException} with the given message.
     *
     * @param message
     *            The exception message.
     */
    public E57IOException(String message) {
        super(message);
    }

}
