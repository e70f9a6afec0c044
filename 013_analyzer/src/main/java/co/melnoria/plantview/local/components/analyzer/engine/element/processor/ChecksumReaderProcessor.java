/*
 * Computes the bucket element's checksum and stores it through the context, logging before and
 * after. It is skipped for DELETE actions and for updates flagged as symlinks.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChecksumReaderProcessor implements Processor<AnalyzerTaskElementContext> {
  
  private static final Logger logger = LoggerFactory.getLogger(ChecksumReaderProcessor.class);
  
  @Override
  public boolean isRunnable(AnalyzerTaskElementContext context) {
    return !(context.isElementAction(AnalyzerTaskElement.Action.DELETE) || context.isElementActionUpdateSymlink());
  }
  
  @Override
  public void process(AnalyzerTaskElementContext context) {
    try {
      context.info(logger, "Reading checksum");
      // The checksum is logged only after this call returns normally.
      context.setBucketElementChecksum();
      context.info(logger, "Checksum read {}", context.getBucketElement().getChecksum());
    } catch (IOException e) {
      // The IOException from reading the checksum is wrapped by the factory, so `process` needs no
      // checked throws clause.
      throw AnalyzerExceptionFactory.wrapException(e);
    }
  }
  
}
