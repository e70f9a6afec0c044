/*
 * Stops analysis of PVZ and VPZ elements when the context reports the scan module as missing.
 * isRunnable excludes only elements whose action is DELETE. process then checks the mime type
 * derived from the element's bucket element and returns quietly for every other type.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.engines.Processor;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.engine.exception.AnalyzerExceptionFactory;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanModuleRequiredProcessor implements Processor<AnalyzerTaskElementContext> {

    private static final Logger logger = LoggerFactory.getLogger(ScanModuleRequiredProcessor.class);
    
    @Override
    public boolean isRunnable(AnalyzerTaskElementContext context) {
        // Calling equals on the constant means a null action counts as runnable.
        return !AnalyzerTaskElement.Action.DELETE.equals(context.getElementAction());
    }
    
    
    @Override
    public void process(AnalyzerTaskElementContext context) {

        AnalyzerTaskElement current = context.getElement();
        MimeTypes mimeType = MimeTypes.of(current.getBucketElement());
        if (!MimeTypes.PVZ.equals(mimeType) && !MimeTypes.VPZ.equals(mimeType))
            return;
        if (context.isScanModuleMissing()) {
            context.warn(logger, "Element cannot be analyzed, Plantview scan module is not installed");
            // The warning is logged before the throw, so the element's log records why it failed.
            throw AnalyzerExceptionFactory.elementScanModuleMissingException("Scan module is not installed!");                
        }
    }

    
}
