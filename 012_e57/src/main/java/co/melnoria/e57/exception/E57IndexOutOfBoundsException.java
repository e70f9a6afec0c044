package co.melnoria.e57.exception;

/**
 * Raised when a requested column or row lies outside the header's counts.
 */
public class E57IndexOutOfBoundsException extends E57IOException {

    /**
     * Constructs a new {@code E57IndexOutOfBoundsException} with the given message.
     *
     * @param message
     *            The exception message.
     */
    public E57IndexOutOfBoundsException(String message) {
        super(message);
    }
}
