/*
 * Converts EPANO, SCALYPSO, PVZ, VPZ and dimensioned RECAP elements from equirectangular to cubic
 * form. It calls Equi2CubicDelegate with the context's current Equi2Cubic context and returns its
 * response for the adapter to check. Unlike the reverse conversion, it changes no element fields.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.Equi2CubicDelegate;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Equi2CubicJobProcessor extends ElementJobProcessorAdapter {
  
  protected static final Logger logger = LoggerFactory.getLogger(Equi2CubicJobProcessor.class);
  
  private Equi2CubicDelegate delegate;
  
  public Equi2CubicJobProcessor(ObjectMapper mapper) {
    super();
    
    this.delegate = Equi2CubicDelegate.build(mapper);
  }
  
  @Override
  protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
    // `&&` binds tighter than `||`, so only RECAP additionally needs `hasDimension()`; the other
    // four types qualify unconditionally.
    return MimeTypes.EPANO.equals(mimeType)
        || MimeTypes.SCALYPSO.equals(mimeType)
        || MimeTypes.PVZ.equals(mimeType)
        || MimeTypes.VPZ.equals(mimeType)
        || MimeTypes.RECAP.equals(mimeType) && current.getBucketElement().hasDimension();
  }
  
  @Override
  protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception {
    context.info(logger, "Converting from equirectangular to cubic");
    try {
      // A non-zero code in this response makes the adapter throw ExternalJobException.
      return delegate.execute(context.currentEqui2CubicContext());
    } finally {
      // The end log is in finally, so it is written even if the delegate throws.
      context.info(logger, "Conversion from equirectangular to cubic ended");
    }
  }
}
