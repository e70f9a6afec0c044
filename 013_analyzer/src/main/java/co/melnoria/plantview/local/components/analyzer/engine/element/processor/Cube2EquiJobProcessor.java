/*
 * For TRUVIEW and CPANO elements, runs the cube-to-equirectangular delegate on the context's
 * current Cube2Equi context. On success, it copies the returned width and height into the bucket
 * element's dimension. The eligibility rules, the non-zero code check and the exception wrapping
 * come from ElementJobProcessorAdapter.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.cube2equi.runner.json.Cube2EquiResponse;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.Cube2EquiDelegate;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cube2EquiJobProcessor extends ElementJobProcessorAdapter {
  
  protected static final Logger logger = LoggerFactory.getLogger(Cube2EquiJobProcessor.class);
  
  private Cube2EquiDelegate delegate;
  
  public Cube2EquiJobProcessor(ObjectMapper mapper) {
    super();
    
    // The delegate is built once per processor instance and reused for every element it handles.
    this.delegate = Cube2EquiDelegate.build(mapper);
  }
  
  @Override
  protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
    return MimeTypes.TRUVIEW.equals(mimeType)
        || MimeTypes.CPANO.equals(mimeType);
  }
  
  @Override
  protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception {
    context.info(logger, "Converting from cubic to equirectangular");
    try {
      Cube2EquiResponse response = delegate.execute(context.currentCube2EquiContext());
      // The dimension is updated only on code 0. Any other code is returned unchanged, the adapter
      // raises ExternalJobException, and the element keeps its previous width and height.
      if (response.getCode() == 0) {
        // update panorama dimensions
        context.getBucketElement().getDimension().setWidth(response.getWidth());
        context.getBucketElement().getDimension().setHeight(response.getHeight());
      }
      return response;
    } finally {
      // The end log sits in finally, so it is written even when the delegate throws.
      context.info(logger, "Conversion from cubic to equirectangular ended");
    }
  }
}
