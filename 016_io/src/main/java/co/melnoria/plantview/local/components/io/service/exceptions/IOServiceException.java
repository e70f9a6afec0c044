package co.melnoria.plantview.local.components.io.service.exceptions;

/**
 * Error of a file operation of the IO service.
 */
public class IOServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private Object payload;

    public IOServiceException(Throwable cause) {
        super(cause);
    }

    protected IOServiceException(String message) {
        super(message);
    }

    /**
     * Build an exception that carries the context of the failed operation
     *
     * @param message the error message
     * @param payload the context, e.g. a {@code RenameService.RenameContext}
     * @return the exception to throw
     */
    public static IOServiceException withPayload(String message, Object payload) {
        IOServiceException x = new IOServiceException(message);
        x.payload = payload;
        return x;
    }

    public Object getPayload() {
        return payload;
    }
}
