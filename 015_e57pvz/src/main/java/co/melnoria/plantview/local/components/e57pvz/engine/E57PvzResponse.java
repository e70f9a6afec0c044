/*
 * Carries a task result as an engine response by mapping constructor arguments to code, message
 * and cause. getError and setError only delegate to the cause.
 */
package co.melnoria.plantview.local.components.e57pvz.engine;

import co.melnoria.components.engines.Response;
import co.melnoria.tasks.TaskResult;

public class E57PvzResponse extends TaskResult implements Response {

	public E57PvzResponse() {
		this(0, null, null);
	}

	public E57PvzResponse(String message) {
		this(0, message, null);
	}

	public E57PvzResponse(String message, Throwable error) {
		// The code is 12 when an error is given and 0 otherwise; for example ("x", null) gives
		// code 0 with message "x".
		this(error == null ? 0 : 12, message, error);
	}

	public E57PvzResponse(int code, String message) {
		this(code, message, null);
	}

	public E57PvzResponse(int code, String message, Throwable error) {
		this.setCode(code);
		this.setMessage(message);
		this.setCause(error);
	}

	/**
	 * Alias to TaskResult.getCause()
	 */
	public Throwable getError() {
		return this.getCause();
	}

	/**
	 * Alias to TaskResult.setCause(error)
	 */
	public void setError(Throwable error) {
		this.setCause(error);
	}

}
