package org.zalvorio.util;

/**
 * Error raised by the E57 reading stack: an error code and the context in which it occurred.
 */
public class E57Exception extends RuntimeException {

    /**
     * @param errorCode what went wrong
     * @param context   the values involved, e.g. "fileName=scan.e57 pageIndex=3"
     */
    public E57Exception(ErrorCode errorCode, String context) {
        super(errorCode + ": " + context);
    }
}
