/*
 * Finishes an analyzed element after its processing chain has run. The element always gets an end
 * date and then a call to `context.endElement()`. With no error it is marked DONE. With an error
 * it is marked FAILED, and a user-facing message and stack trace are chosen from the error type.
 * External-job failures are passed to `updateExternalJobException`, which can swap a known image
 * or PDF failure for a friendlier message.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.Pdf2ImageJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.element.processor.ZoomifyTilesJobProcessor;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerElementExclusionException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerInterruptedException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.ExternalJobException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.ScanModuleMissingException;
import co.melnoria.tasks.domain.util.TaskElement;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndElementPostProcessor implements PostProcessor<AnalyzerTaskElementContext, ResponseBase> {
  
  protected static final Logger logger = LoggerFactory.getLogger(EndElementPostProcessor.class);
  
  public EndElementPostProcessor() {
    super();
  }
  
  @Override
  public void process(AnalyzerTaskElementContext context, ResponseBase response, Throwable error) {
    // The end date is set before the state branches, so both successful and failed elements carry
    // it by the time `endElement` runs.
    context.getElement().setEndDate(new Date());
    
    if (error == null) {
      context.getElement().setState(TaskElement.State.DONE);
    } else {
      // This branch is the only way an element ends up FAILED.
      decodeAndPrintErrorMessage(context, error);
    }
    
    // This call comes after the state, message and stack trace are set, so `endElement` sees the
    // element's final outcome.
    context.endElement();
  }
  
  protected void decodeAndPrintErrorMessage(AnalyzerTaskElementContext context, Throwable error) {
    AnalyzerTaskElement element = context.getElement();
    element.setState(TaskElement.State.FAILED);
    
    // The resolved cause is checked as well as the error itself, so a wrapped ExternalJobException
    // or AnalyzerInterruptedException is still recognised. Because of the branch order, a matching
    // outer error wins over its cause.
    Throwable errorCause = ThrowableUtils.resolveCause(error);
    if (error instanceof ExternalJobException) {
      updateExternalJobException(context, (ExternalJobException) error);
    } else if (errorCause instanceof ExternalJobException) {
      updateExternalJobException(context, (ExternalJobException) errorCause);
    } else if (error instanceof AnalyzerInterruptedException || errorCause instanceof AnalyzerInterruptedException) {
      element.setMessage("Analyze was cancelled by the user");
    } else if (error instanceof AnalyzerElementExclusionException) {
      element.setMessage("It's not permitted to analyze this file!");
    } else if (error instanceof ScanModuleMissingException) {
      element.setMessage("Scan analyzer is not active!");
    } else {
      // error type not known
      element.setMessage(ThrowableUtils.prettyPrintShort(errorCause));
      element.setStackTrace(ThrowableUtils.stackTrace2String(error));
      
      context.error(logger, error);
    }
  }
  
  protected void updateExternalJobException(AnalyzerTaskElementContext context, ExternalJobException ejx) {
    context.error(logger, ejx.toPrettyString());
    
    AnalyzerTaskElement element = context.getElement();
    // The friendlier message applies only when the failing job came from `Pdf2ImageJobProcessor`
    // or `ZoomifyTilesJobProcessor` and its error text starts with one of the two prefixes. Any
    // other source or text falls through to the generic handling below.
    if (ejx.getSource() instanceof Pdf2ImageJobProcessor || ejx.getSource() instanceof ZoomifyTilesJobProcessor) {
      String externalError = ejx.getJobResponse().getError();
      if (externalError != null
          && (externalError.startsWith("java.lang.NegativeArraySizeException")
              || externalError.startsWith("java.lang.NullPointerException: Reader cannot be null"))) {
        element.setMessage("Image or PDF not supported or is too big. Try to reduce its resolution");
        // In the friendly-message case, the full pretty string is kept as the stack trace so the
        // details are not lost.
        element.setStackTrace(ejx.toPrettyString());
        return;
      }
    }
    
    // Otherwise the job's pretty string becomes the message itself and the stack trace is cleared.
    element.setMessage(ejx.toPrettyString());
    element.setStackTrace(null);
  }
  
}
