/*
 * Base failure tied to one RecapConverterTaskElement, so handlers can report which element broke;
 * subclasses narrow it to the build or decap stage.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;

import lombok.Getter;

public class ConverterElementException extends ConverterException {

	@Getter
	private RecapConverterTaskElement current;

	/**
	 * Leaves current null, so getCurrent then returns null.
	 */
	public ConverterElementException(String message) {
		super(message);
	}

	public ConverterElementException(Throwable cause, RecapConverterTaskElement current) {
		super(cause);
		this.current = current;
	}

	public ConverterElementException(String message, RecapConverterTaskElement current) {
		super(message);
		this.current = current;
	}

}
