/*
 * Stops analysis of a bucket element that the project service reports as excluded for the
 * context's partition key. It logs a warning and throws the exclusion exception from
 * `AnalyzerExceptionFactory`.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.AnalyzerContext;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BucketElementExclusionProcessor implements Processor<AnalyzerTaskElementContext> {
  
  private static final Logger logger = LoggerFactory.getLogger(BucketElementExclusionProcessor.class);
  
  @Override
  public void process(AnalyzerTaskElementContext context) {
    AnalyzerTaskElement current = context.getElement();
    
    // The parent context must be an AnalyzerContext, or this cast fails. The lookup is keyed by
    // the partition key and the bucket element id; the warning logs the same partition key as the
    // account id.
    boolean existsExclusion = ((AnalyzerContext) context.getParentContext()).getProjectService()
        .existsLocalBucketElementExclusion(context.getPartitionKey(), current.getBucketElement().getId());
    if (existsExclusion) {
      context.warn(logger, "Element cannot be analyzed, project id={}, account id={}", context.getProject().getId(),
          context.getPartitionKey());
      // cancel analyze
      throw AnalyzerExceptionFactory.elementExclusionException("It's not permitted to analyze this file!");
    }
  }
}
