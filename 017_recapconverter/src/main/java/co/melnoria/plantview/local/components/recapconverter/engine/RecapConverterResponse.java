/*
 * Engine response that carries a task result code, a message and an optional error; the error is
 * stored as the inherited cause.
 */
package co.melnoria.plantview.local.components.recapconverter.engine;

import co.melnoria.components.engines.Response;
import co.melnoria.tasks.TaskResult;

public class RecapConverterResponse extends TaskResult implements Response {

	public RecapConverterResponse() {
		this(0, null, null);
	}

	public RecapConverterResponse(String message) {
		this(0, message, null);
	}

	public RecapConverterResponse(String message, Throwable error) {
		// The code is 12 when an error is given and 0 otherwise; ("done", null) yields code 0.
		this(error == null ? 0 : 12, message, error);
	}

	public RecapConverterResponse(int code, String message) {
		this(code, message, null);
	}

	public RecapConverterResponse(int code, String message, Throwable error) {
		this.setCode(code);
		this.setMessage(message);
		this.setCause(error);
	}

	public Throwable getError() {
		return this.getCause();
	}

	public void setError(Throwable error) {
		this.setCause(error);
	}
}
