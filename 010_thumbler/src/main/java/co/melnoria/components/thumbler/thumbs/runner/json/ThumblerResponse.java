/*
 * Extends the shared job response with two lists of ImageResult, one for images that were
 * thumbnailed and one for images that failed, both created on first add. ThumblerApplication takes
 * its exit code 8 or 0 from hasErrors.
 */
package co.melnoria.components.thumbler.thumbs.runner.json;

import co.melnoria.components.shared.models.BaseJobResponse;

import java.util.ArrayList;
import java.util.List;

public class ThumblerResponse extends BaseJobResponse {

	protected List<ImageResult> processed;
	protected List<ImageResult> errors;

	/**
	 * @return the processed
	 */
	public List<ImageResult> getProcessed() {
		return processed;
	}

	/**
	 * @param processed
	 *            the processed to set
	 */
	public void setProcessed(List<ImageResult> processed) {
		this.processed = processed;
	}

	public void addProcessed(ImageResult result) {
		if (processed == null) {
			processed = new ArrayList<>();
		}
		processed.add(result);
	}

	/**
	 * @return the errors
	 */
	public List<ImageResult> getErrors() {
		return errors;
	}

	/**
	 * @param errors
	 *            the errors to set
	 */
	public void setErrors(List<ImageResult> errors) {
		this.errors = errors;
	}

	public void addError(ImageResult result) {
		if (errors == null) {
			errors = new ArrayList<>();
		}
		errors.add(result);
	}

	/**
	 * False both when no error was ever added and when the list was set to an empty one.
	 */
	public boolean hasErrors() {
		return errors != null && !errors.isEmpty();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Null fields are omitted from the text, so only the parts that were set appear.
		return "ThumblerResponse [code=" + code + ", " + (message != null ? "message=" + message + ", " : "") + (error != null ? "error=" + error + ", " : "") + "elapsed=" + elapsed + ", "
				+ (processed != null ? "processed=" + processed + ", " : "") + (errors != null ? "errors=" + errors : "") + "]";
	}

}
