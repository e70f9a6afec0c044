/*
 * Static helpers that build compressor exceptions typed as `RuntimeException`, so callers can
 * write `throw E57PvzCompressorExceptionFactory.x(...)`.
 */
package co.melnoria.plantview.local.components.e57pvz.exception;

import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.e57pvz.domain.E57PvzTaskElement;

public class E57PvzCompressorExceptionFactory {

    /**
     * Copies the cause's message as its own; `e` must be non-null or this throws a
     * `NullPointerException`.
     */
    public static RuntimeException wrapException(Throwable e) {
        return new E57PvzCompressorException(e.getMessage(), e);
    }

    public static RuntimeException wrapException(String message, Throwable e) {
        return new E57PvzCompressorException(message, e);
    }

    /**
     * Builds an element exception with no element attached.
     */
    public static RuntimeException elementException(String message) {
        return new E57PvzCompressorElementException(message);
    }

    public static RuntimeException elementCompressionException(Throwable cause, E57PvzTaskElement current) {
        return new E57PvzCompressorElementException(cause, current);
    }

    /**
     * Builds an exception with no cause; the compressor response alone describes the failure.
     */
    public static RuntimeException elementCompressionException(E57PvzTaskElement current, BaseJobResponse compressorResponse) {
        return new E57PvzCompressorElementExecutionException(null, current, compressorResponse);
    }
}
