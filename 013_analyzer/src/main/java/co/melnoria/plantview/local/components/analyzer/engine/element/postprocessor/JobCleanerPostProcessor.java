/*
 * Deletes the element's temporary plugin folder resources after processing. `process` ignores the
 * response and the error, so the cleanup runs the same way on success and on failure.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.postprocessor;

import co.melnoria.components.engines.PostProcessor;
import co.melnoria.components.engines.ResponseBase;
import co.melnoria.components.shared.errors.ThrowableUtils;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobCleanerPostProcessor implements PostProcessor<AnalyzerTaskElementContext, ResponseBase> {
  
  protected static final Logger logger = LoggerFactory.getLogger(JobCleanerPostProcessor.class);
  
  public JobCleanerPostProcessor() {
    super();
  }
  
  @Override
  public void process(AnalyzerTaskElementContext context, ResponseBase response, Throwable error) {
    // Any Throwable from the cleanup is logged through the context and swallowed, so a cleanup
    // failure never replaces or adds to the element's own outcome.
    try {
      context.deleteTemporaryPluginFolderResources();
    } catch (Throwable t) {
      context.error(logger, "Error cleaning plugin resources: ".concat(ThrowableUtils.prettyPrintShort(t)), t);
    }
  }
  
}
