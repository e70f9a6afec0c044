/*
 * Unchecked base type for compressor failures; the element-level exceptions extend it.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

public class E57PvzCompressorException extends RuntimeException {

    public E57PvzCompressorException() {
        super();
    }

    public E57PvzCompressorException(String message) {
        super(message);
    }

    public E57PvzCompressorException(String message, Throwable cause) {
        super(message, cause);
    }

    public E57PvzCompressorException(Throwable cause) {
        super(cause);
    }
}
