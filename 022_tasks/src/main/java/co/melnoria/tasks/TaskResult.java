package co.melnoria.tasks;

/**
 * Result of a task: a code (0 when it went well), a message and the error that ended it.
 */
public class TaskResult {

	private int code;
	private String message;
	private Throwable cause;

	public TaskResult() {
	}

	public TaskResult(int code, String message, Throwable cause) {
		this.code = code;
		this.message = message;
		this.cause = cause;
	}

	/**
	 * @return whether an error ended the task
	 */
	public boolean hasError() {
		return cause != null;
	}

	/**
	 * @return whether the code is not 0
	 */
	public boolean isInError() {
		return code != 0;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Throwable getCause() {
		return cause;
	}

	public void setCause(Throwable cause) {
		this.cause = cause;
	}
}
