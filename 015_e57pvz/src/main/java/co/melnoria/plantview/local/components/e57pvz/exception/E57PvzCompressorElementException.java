/*
 * Compressor failure tied to the task element being processed when it happened.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;

public class E57PvzCompressorElementException extends E57PvzCompressorException {

    private E57PvzTaskElement current;

    public E57PvzTaskElement getCurrent() {
        return current;
    }

    /**
     * This form leaves `current` null, so handlers cannot assume an element is attached.
     */
    public E57PvzCompressorElementException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause and records the element it struck.
     */
    public E57PvzCompressorElementException(Throwable cause, E57PvzTaskElement current) {
        super(cause);

        this.current = current;
    }
}
