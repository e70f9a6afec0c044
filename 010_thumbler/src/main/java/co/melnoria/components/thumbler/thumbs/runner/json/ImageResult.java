package co.melnoria.components.thumbler.thumbs.runner.json;

import java.nio.file.Path;

/**
 * Outcome for one image in the JSON response. Elapsed is in milliseconds.
 */
public class ImageResult {

	private Path path;
	private long elapsed;
	private String error;

	/**
	 * @return the path
	 */
	public Path getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(Path path) {
		this.path = path;
	}

	/**
	 * @return the elapsed
	 */
	public long getElapsed() {
		return elapsed;
	}

	/**
	 * @param elapsed
	 *            the elapsed to set
	 */
	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	/**
	 * @return the error
	 */
	public String getError() {
		return error;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setError(String message) {
		// ThumblerApplication stores a full stack trace here, not only a message.
		this.error = message;
	}

	/**
	 * Creates an instance of ImageResult
	 *
	 */
	public ImageResult() {
		super();
	}

	/**
	 * Creates an instance of ImageResult
	 *
	 */
	public ImageResult(Path path) {
		super();
		this.path = path;
	}

	@Override
	public String toString() {
		// A null path or error is left out of the text.
		return "ImageResponse [" + (path != null ? "path=" + path + ", " : "") + "elapsed=" + elapsed + ", " + (error != null ? "error=" + error : "") + "]";
	}

}
