/*
 * For PVZ elements and RECAP elements with a dimension, fills missing pixels through
 * FillTo2x1Delegate. On success, it writes the returned height into the element's dimension and
 * refreshes the element's cubic metadata by reading it with PanoMetadataReader; the width is left
 * unchanged.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.fillto2x1.runner.json.FillTo2x1Response;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.FillTo2x1Delegate;
import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FillTo2x1JobProcessor extends ElementJobProcessorAdapter {
  
  private static final Logger logger = LoggerFactory.getLogger(FillTo2x1JobProcessor.class);
  
  private FillTo2x1Delegate delegate;
  
  public FillTo2x1JobProcessor(ObjectMapper mapper) {
    super();
    
    this.delegate = FillTo2x1Delegate.build(mapper);
  }
  
  @Override
  protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
    return MimeTypes.PVZ.equals(mimeType)
        || MimeTypes.RECAP.equals(mimeType) && current.getBucketElement().hasDimension();
  }
  
  @Override
  protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws IOException {
    context.info(logger, "Filling image with missing pixels");
    try {
      FillTo2x1Response response = delegate.execute(context.currentFillTo2x1Context());
      // Both updates happen only on code 0. Otherwise the response is returned as is, and the
      // adapter turns it into ExternalJobException.
      if (response.getCode() == 0) {
        // update panorama dimensions
        context.getBucketElement().getDimension().setHeight(response.getHeight());
        // update metadata cache
        context.getBucketElement().setCubic(PanoMetadataReader.read(context.getBucketElement()));
      }
      return response;
    } finally {
      // The end log is in finally, so it is written even if the delegate or the metadata read
      // throws.
      context.info(logger, "Filling image with missing pixels ended");
    }
  }
}
