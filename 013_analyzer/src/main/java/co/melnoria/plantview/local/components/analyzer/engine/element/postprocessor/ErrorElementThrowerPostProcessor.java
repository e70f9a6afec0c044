/*
 * Re-throws an AnalyzerInterruptedException that reaches post-processing, so a cancellation
 * propagates out of the element's post-processing instead of being recorded as an ordinary
 * failure; it stays idle on success and on other errors.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerInterruptedException;

public class ErrorElementThrowerPostProcessor implements PostProcessor<AnalyzerTaskElementContext, ResponseBase> {
  
  public ErrorElementThrowerPostProcessor() {
    super();
  }
  
  @Override
  public boolean isRunnable(AnalyzerTaskElementContext context, Throwable error) {
    return error != null && error instanceof AnalyzerInterruptedException;
  }
  
  @Override
  public void process(AnalyzerTaskElementContext context, ResponseBase response, Throwable error) {
    // The cast relies on `isRunnable` letting through only this exception type. The exception must
    // be unchecked, since `process` declares no throws.
    throw AnalyzerInterruptedException.class.cast(error);
  }

}
