/*
 * Persists a successfully processed element. It runs only when no error occurred, and, depending
 * on the element's action, deletes, inserts or updates the stored element through the context. A
 * persistence failure is logged with the action and its info string, then rethrown wrapped as an
 * element exception. Success is logged as "done".
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateElementPostProcessor implements PostProcessor<AnalyzerTaskElementContext, ResponseBase> {
  
  protected static final Logger logger = LoggerFactory.getLogger(UpdateElementPostProcessor.class);
  
  public UpdateElementPostProcessor() {
    super();
  }
  
  @Override
  public boolean isRunnable(AnalyzerTaskElementContext context, Throwable error) {
    return error == null;
  }
  
  @Override
  public void process(AnalyzerTaskElementContext context, ResponseBase response, Throwable error) {
    Throwable updateError = null;
    
    AnalyzerTaskElement.Action currentAction = context.getElementAction();
    try {
      // DELETE and INSERT have their own calls; every other action falls to `updateElement`.
      switch (currentAction) {
        case DELETE :
          context.deleteElement();
          break;
        case INSERT :
          context.insertElement();
          break;
        default :
          context.updateElement();
      }
    } catch (Throwable x) {
      // This return only leaves the catch. The finally block still runs, sees `updateError` and
      // throws, so a failed persistence call always surfaces as the wrapped element exception.
      updateError = x;
      return;
    } finally {
      Optional<String> currentActionInfo = context.getElementActionInfoString();
      if (updateError != null) {
        // The action info is prefixed with a space only when present. For example, an INSERT with
        // info "X" logs "INSERT X", and one without info logs "INSERT".
        context.error(logger, "{}{}: {}", currentAction, currentActionInfo.map(cai -> " ".concat(cai)).orElse(""),
            ThrowableUtils.prettyPrintShort(updateError));
        throw AnalyzerExceptionFactory.elementException(updateError, context.getElement());
      }
      // This log line is reached only when no error was caught.
      context.info(logger, "{}{} done", currentAction, currentActionInfo.map(cai -> " ".concat(cai)).orElse(""));
    }
  }
  
}
