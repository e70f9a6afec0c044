/*
 * JSON response for a tiling job: it adds per-image results to the base job fields, with successes
 * in processed and failures in errors.
 */
package co.melnoria.components.zoomify.tiles.runner.json;

import co.melnoria.components.shared.models.BaseJobResponse;

import java.util.ArrayList;
import java.util.List;

public class ZoomifyResponse extends BaseJobResponse {

  /**
   * Both lists stay null until the first add, so a response with no failures carries no errors
   * list at all.
   */
  protected List<ImageResponse> processed;
  protected List<ImageResponse> errors;
  
  public List<ImageResponse> getProcessed() {
    return processed;
  }
  
  public void setProcessed(List<ImageResponse> processed) {
    this.processed = processed;
  }
  
  public void addProcessed(ImageResponse result) {
    if (processed == null) {
      processed = new ArrayList<>();
    }
    processed.add(result);
  }
  
  public List<ImageResponse> getErrors() {
    return errors;
  }
  
  public void setErrors(List<ImageResponse> errors) {
    this.errors = errors;
  }

  public void addError(ImageResponse result) {
    if (errors == null) {
      errors = new ArrayList<>();
    }
    errors.add(result);
  }
  
  public boolean hasErrors() {
    // Treats a missing list and an empty one alike, which also covers a list set to empty through
    // setErrors.
    return errors != null && !errors.isEmpty();
  }

  @Override
  public String toString() {
    // Null fields are left out of the text, while code and elapsed always appear.
    return "ZoomifyResponse [code=" + code + ", "
        + (message != null ? "message=" + message + ", " : "")
        + (error != null ? "error=" + error + ", " : "")
        + "elapsed=" + elapsed + ", "
        + (processed != null ? "processed=" + processed + ", " : "")
        + (errors != null ? "errors=" + errors
            : "") + "]";
  }
  
}
