/*
 * Shared base for processors that run an external job on one element. `isRunnable` combines the
 * subclass's mime-type filter with the element's action. `process` optionally takes a cache-update
 * permit, calls `processAction`, turns a non-zero job code into ExternalJobException, and sends
 * every failure through the interruption check and element-exception wrapping.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.components.web.util.ThreadInterruptionHelper;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;
import co.melnoria.plantview.local.components.analyzer.engine.exception.ExternalJobException;
import co.melnoria.plantview.local.components.analyzer.engine.exception.ThreadInterruption;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;
import co.melnoria.plantview.local.components.io.update.FileUpdateRegistry;

public abstract class ElementJobProcessorAdapter implements Processor<AnalyzerTaskElementContext> {
  
  protected abstract boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current);
  
  protected abstract BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception;
  
  @Override
  public boolean isRunnable(AnalyzerTaskElementContext context) {
    AnalyzerTaskElement current = context.getElement();
    
    // The mime-type filter is checked before the action, so an unsupported type is skipped even on
    // INSERT.
    final MimeTypes mimeTypes = MimeTypes.of(current.getBucketElement());
    if (nonMimeTypeRunnable(mimeTypes, current)) {
      return false;
    }
    
    switch (current.getAction()) {
      case DELETE :
        return false;
      case INSERT :
        return true;
      default :
        // Non-insert, non-delete actions flagged as symlinks never run a job.
        if (context.isElementActionInfo(AnalyzerTaskElement.ActionInfo.SYMLINK)) {
          return false;
        }
        // Other actions rerun the job only when something is stale. For example, an update with a
        // matching checksum, thumbnail checking on and the thumbnail missing returns true. The
        // same update with every checked path present returns false.
        return (!context.bucketElementChecksumMatches())
            || (context.doCheckThumbnailPath() && context.notExistsThumbnailPath())
            || (context.doCheckTilesPath() && context.notExistsTilesPath());
    }
  }
  
  protected boolean nonMimeTypeRunnable(final MimeTypes mimeType, final AnalyzerTaskElement current) {
    return !isMimeTypeRunnable(mimeType, current);
  }
  
  @Override
  public void process(AnalyzerTaskElementContext context) {
    // With try-with-resources, the permit is closed whether `processAction` returns or throws.
    // When `updatesCache` is false, a no-op lambda stands in, so the flow is the same either way.
    try (FileUpdateRegistry.Permit update = updatesCache()
        ? context.getIOService()
        .beginCacheUpdate(context.getProjectPath(), context.getProject(), context.getBucketElement())
        : () -> {}) {
      // execute action
      BaseJobResponse jobResponse = processAction(context);
      // job response code
      if (jobResponse.getCode() != 0) {
        // This is thrown inside the try, so it too goes through the catch below. This processor is
        // recorded as the source, which EndElementPostProcessor inspects to choose its message.
        throw new ExternalJobException(this, jobResponse);
      }
    } catch (Throwable x) {
      // The interruption check comes before the wrapping, so an interruption cause can be raised
      // through `ThreadInterruption.thrower` instead of becoming an ordinary element exception.
      ThreadInterruptionHelper.checkForInterruptionExceptionCause(x, ThreadInterruption.thrower);
      throw AnalyzerExceptionFactory.elementException(x, context.getElement());
    }
  }
  
  /**
   * Defaults to no cache permit; subclasses override this to opt in.
   */
  protected boolean updatesCache() {
    return false;
  }
  
}
