/*
 * Unchecked base type for E57PVZ engine failures.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

public class E57PvzException extends RuntimeException {

    public E57PvzException() {
        super();
    }

    public E57PvzException(String message) {
        super(message);
    }

    public E57PvzException(String message, Throwable cause) {
        super(message, cause);
    }

    public E57PvzException(Throwable cause) {
        super(cause);
    }
}
