/*
 * Computes checksums for the thumbnail and tiles the plugins produced for an element, and logs
 * each one. isRunnable filters first: elements whose action is DELETE, or that have neither a
 * thumbnail nor tiles, are skipped. process then handles the thumbnail and the tiles in that
 * order, each in its own guarded block, so an element with only tiles still gets a tiles checksum.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;
import co.melnoria.projects.domain.BucketElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * reads created plugin resources checksum
 * 
 */
public class PluginChecksumReaderProcessor implements Processor<AnalyzerTaskElementContext> {

    protected static final Logger logger = LoggerFactory.getLogger(PluginChecksumReaderProcessor.class);
    
    @Override
    public boolean isRunnable(AnalyzerTaskElementContext context) {
        
        return !context.getElementAction().equals(AnalyzerTaskElement.Action.DELETE) &&
                        (context.getBucketElement().getThumbnail() != null ||
                         context.getBucketElement().getTiles() != null); 
    }
    
    @Override
    public void process(AnalyzerTaskElementContext context) {

        AnalyzerTaskElementContext elementContext = context;
        
        BucketElement element = elementContext.getBucketElement();
        
        if (element.getThumbnail() != null) { 
        
            try {
                context.info(logger, "Reading thumbnails checksum");
                
                // The context stores the checksum on the bucket element, so the log line reads it
                // back from element rather than from a return value.
                elementContext.setBucketElementThumbnailChecksum();
                
                context.info(logger, "Thumbnail checksum ".concat(element.getThumbnailChecksum()));
                
            }
            catch(Throwable t) {
                // Any failure in this block, including one raised while logging, is wrapped and
                // thrown, which also skips the tiles block below.
                throw AnalyzerExceptionFactory.wrapException(t);
            }
            
        }

        if (element.getTiles() != null) {
        
            try {
                
                context.info(logger, "Reading tiles checksum");
                elementContext.setBucketElementTilesChecksum();
                context.info(logger, "Tiles checksum ".concat(element.getTilesChecksum()));
                
            }
            catch(Throwable t) {
                throw AnalyzerExceptionFactory.wrapException(t);
            }
            
        }
       
       
    }
}
