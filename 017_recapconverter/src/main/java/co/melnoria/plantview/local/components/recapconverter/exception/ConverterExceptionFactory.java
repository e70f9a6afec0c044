/*
 * Static helpers that turn foreign throwables into the converter's unchecked exceptions and return
 * them, so callers write throw with the result. elementException picks the subclass from the
 * element's action, so a single catch site can still raise a stage-specific error.
 */
package co.melnoria.plantview.local.components.recapconverter.exception;

import co.melnoria.plantview.local.components.recapconverter.domain.RecapConverterTaskElement;
import co.melnoria.plantview.local.components.recapconverter.io.RecapScene;
import co.melnoria.plantview.local.components.recapconverter.io.decap.DecapResponse;

public class ConverterExceptionFactory {

	public static RuntimeException wrapException(Throwable e) {
		// The message is taken from e and may be null.
		return new ConverterException(e.getMessage(), e);
	}

	public static RuntimeException wrapException(String message, Throwable e) {
		return new ConverterException(message, e);
	}

	/**
	 * current must be non-null because its action is read; a null action or SKIP_SINGLE_SCENE
	 * falls through to the plain ConverterElementException.
	 */
	public static RuntimeException elementException(Throwable cause, RecapConverterTaskElement current) {
		if (RecapScene.Action.BUILD.equals(current.getAction())) {
			return elementRecapBuildException(cause, current);
		}
		if (RecapScene.Action.DECAP.equals(current.getAction())) {
			// No DecapResponse is attached on this path.
			return elementDecapException(cause, current);
		}
		return new ConverterElementException(cause, current);
	}

	public static RuntimeException elementDecapException(Throwable cause, RecapConverterTaskElement current) {
		return new ConverterElementDecapException(cause, current);
	}

	public static RuntimeException elementDecapException(Throwable cause, RecapConverterTaskElement current,
			DecapResponse decapResponse) {
		return new ConverterElementDecapException(cause, current, decapResponse);
	}

	public static RuntimeException elementRecapBuildException(Throwable cause, RecapConverterTaskElement current) {
		return new ConverterElementRecapBuildException(cause, current);
	}

	public static RuntimeException elementRecapBuildException(String message, RecapConverterTaskElement current) {
		return new ConverterElementRecapBuildException(message, current);
	}

}
