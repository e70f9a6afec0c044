/*
 * Creates cubic tiles for the listed panorama mime types through CubeTileDelegate. Of the job
 * processors shown, it is the only one whose `updatesCache` returns true, so the adapter holds a
 * cache-update permit on the project path while the delegate runs.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.CubeTileDelegate;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CubeTileJobProcessor extends ElementJobProcessorAdapter {
  
  protected static final Logger logger = LoggerFactory.getLogger(CubeTileJobProcessor.class);
  
  private CubeTileDelegate delegate;
  
  public CubeTileJobProcessor(ObjectMapper mapper) {
    super();
    
    this.delegate = CubeTileDelegate.build(mapper);
  }
  
  @Override
  protected boolean updatesCache() {
    // Returning true makes the adapter wrap `processAction` in `beginCacheUpdate` and close that
    // permit afterwards.
    return true;
  }
  
  @Override
  protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
    // `&&` binds tighter than `||`, so `hasDimension` is required only for RECAP. A PVZ element
    // without a dimension still qualifies, while a RECAP element without one does not.
    return MimeTypes.CPANO.equals(mimeType)
        || MimeTypes.EPANO.equals(mimeType)
        || MimeTypes.TRUVIEW.equals(mimeType)
        || MimeTypes.SCALYPSO.equals(mimeType)
        || MimeTypes.PVZ.equals(mimeType)
        || MimeTypes.VPZ.equals(mimeType)
        || MimeTypes.RECAP.equals(mimeType) && current.getBucketElement().hasDimension();
  }
  
  @Override
  protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception {
    context.info(logger, "Creating cubic tiles");
    try {
      // The response is returned unchanged; the adapter checks its code.
      return delegate.execute(context.currentCubeTileContext());
    } finally {
      context.info(logger, "Cubic tiles creation ended");
    }
  }
  
}
