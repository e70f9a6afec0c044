/*
 * Builds storage task results on top of TaskResult by mapping each constructor to a code, a
 * message and a cause; error is another name for that cause.
 */
package co.melnoria.plantview.local.components.storage.engine;

import co.melnoria.components.engines.Response;
import co.melnoria.tasks.TaskResult;

public class StorageResponse extends TaskResult implements Response {

    public StorageResponse() {
	this(0, null, null);
    }

    public StorageResponse(String message) {
	this(0, message, null);
    }

    public StorageResponse(String message, Throwable error) {
	// The code follows the error: a null error gives 0 and any throwable gives 12.
	this(error == null ? 0 : 12, message, error);
    }

    public StorageResponse(int code, String message) {
	this(code, message, null);
    }

    public StorageResponse(int code, String message, Throwable error) {
	this.setCode(code);
	this.setMessage(message);
	this.setCause(error);
    }

    public Throwable getError() {
	return getCause();
    }

    public void setError(Throwable error) {
	setCause(error);
    }

}
