/*
 * Base response of a plug-in job with a status code, message, error text and elapsed time; the ko
 * factories build a failed response of any subclass through reflection.
 */
package co.melnoria.components.shared.models;

/**
 * Response of a plug-in program: code 0 is ok, any other code is an error.
 */
public class BaseJobResponse {

	protected int code;
	protected String message;
	protected String error;
	protected long elapsed;

	public static BaseJobResponse ko(String message, String error) {
		return ko(message, error, BaseJobResponse.class);
	}

	/**
	 * The type needs an accessible no-argument constructor; a missing one, or one that throws,
	 * ends in IllegalArgumentException naming the type and wrapping the cause.
	 */
	public static <O extends BaseJobResponse> O ko(String message, String error, Class<O> type) {
		try {
			O response = type.getDeclaredConstructor().newInstance();
			response.setCode(8);
			response.setMessage(message);
			response.setError(error);
			return response;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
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

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public long getElapsed() {
		return elapsed;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	@Override
	public String toString() {
		// Null message and error are left out, e.g. "BaseJobResponse [code=8, message=m,
		// elapsed=0]" when error is null.
		return getClass().getSimpleName() + " [code=" + code + ", " + (message != null ? "message=" + message + ", " : "")
				+ (error != null ? "error=" + error + ", " : "") + "elapsed=" + elapsed + "]";
	}

}
