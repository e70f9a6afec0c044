/*
 * Carries a failure from the decap stage of a task element, optionally with the DecapResponse that
 * came back, on top of the element kept by the parent class.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.io.decap.DecapResponse;

import lombok.Getter;

public class ConverterElementDecapException extends ConverterElementException {

	/**
	 * Null when the two-argument constructor is used.
	 */
	@Getter
	private DecapResponse decapResponse;
	

	public ConverterElementDecapException(Throwable cause, RecapConverterTaskElement current) {
		super(cause, current);
	}


	public ConverterElementDecapException(Throwable cause, RecapConverterTaskElement current,DecapResponse response) {
		super(cause, current);
		this.decapResponse=response;
	}

}
