package co.melnoria.components.engines.exception;

/**
 * The run was interrupted (thread interrupt); end post-processors treat it as a cancellation.
 */
public class EngineInterruptedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EngineInterruptedException(String message) {
		super(message);
	}
}
