/*
 * Deletes the temporary plugin folder resources of the element being analyzed, as one step that
 * receives the per-element analyzer context, and rethrows any failure through the analyzer
 * exception factory.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobCleanerProcessor implements Processor<AnalyzerTaskElementContext> {

    protected static final Logger logger = LoggerFactory.getLogger(JobCleanerProcessor.class);
    
    
    @Override
    public void process(AnalyzerTaskElementContext context) {
        
        // Catching Throwable means errors as well as exceptions leave this step only in the
        // factory's wrapped form.
        try {
            context.deleteTemporaryPluginFolderResources();
        }
        catch(Throwable t) {
            throw AnalyzerExceptionFactory.wrapException(t);
        }
        
    }

}
