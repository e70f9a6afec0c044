/*
 * Marks the start of an element's analysis: it writes an info entry through the context and then
 * calls startElement on the same context, with no condition and no error handling of its own.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartElementProcessor implements Processor<AnalyzerTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(StartElementProcessor.class);
    
    
    @Override
    public void process(AnalyzerTaskElementContext context) {

        AnalyzerTaskElementContext elementContext = context;
        elementContext.info(logger, "");
        elementContext.startElement();    
    }

    
}
