package co.melnoria.components.zoomify.tiles.runner.json;

public class ImageResponse {

	private String path;
	private long elapsed;
	private String error;

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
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
	 * @param error
	 *            the error to set
	 */
	public void setError(String error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "ImageResponse [" + (path != null ? "path=" + path + ", " : "") + "elapsed=" + elapsed + ", " + (error != null ? "error=" + error : "") + "]";
	}

}
