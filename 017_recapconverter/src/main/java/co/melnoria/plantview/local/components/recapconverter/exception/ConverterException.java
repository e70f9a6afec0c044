/*
 * Unchecked exception of the converter; its four constructors hand message and cause straight to
 * RuntimeException.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

public class ConverterException extends RuntimeException {

	public ConverterException() {
		super();
	}

	public ConverterException(String message) {
		super(message);
	}

	public ConverterException(Throwable cause) {
		super(cause);
	}

	public ConverterException(String message, Throwable cause) {
		super(message, cause);
	}

}
