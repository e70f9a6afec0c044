/*
 * Marks a failure in the build stage of an element; it adds no state, only a distinct type that
 * callers can catch.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;

public class ConverterElementRecapBuildException extends ConverterElementException {

	public ConverterElementRecapBuildException(Throwable cause, RecapConverterTaskElement current) {
		super(cause, current);
	}

	public ConverterElementRecapBuildException(String message, RecapConverterTaskElement current) {
		super(message, current);
	}

}
