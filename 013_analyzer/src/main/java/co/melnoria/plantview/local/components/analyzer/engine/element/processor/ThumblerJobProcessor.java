/*
 * Runs the thumbnail job that creates an element's preview and returns the delegate's response
 * without inspecting it. The delegate is built once from the mapper in the constructor and runs
 * against the context's current thumbler job context, with start and end messages logged around
 * it. updatesCache reports true to the base adapter.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.ThumblerDelegate;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumblerJobProcessor extends ElementJobProcessorAdapter {

    protected static final Logger logger = LoggerFactory.getLogger(ThumblerJobProcessor.class);
    
    private ThumblerDelegate delegate;
    
    public ThumblerJobProcessor(ObjectMapper mapper) {
        delegate = ThumblerDelegate.build(mapper);
    }

    @Override
    protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception {
        context.info(logger, "Creating preview");
        
        try {
            return delegate.execute(context.currentThumblerContext());
        }
        finally {
            context.info(logger, "Preview creation ended");
        }
    }

    @Override
    protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
        
        // Nine mime types always pass: PDF, JPEG, PNG, CPANO, EPANO, SCALYPSO, TRUVIEW, PVZ and
        // VPZ. RECAP passes only when its bucket element has a dimension, so a RECAP element
        // without one gets no preview here.
        return (MimeTypes.PDF.equals(mimeType) || MimeTypes.JPEG.equals(mimeType) || MimeTypes.PNG.equals(mimeType)) ||
               (MimeTypes.CPANO.equals(mimeType) || MimeTypes.EPANO.equals(mimeType) || MimeTypes.SCALYPSO.equals(mimeType) ||
                MimeTypes.TRUVIEW.equals(mimeType)) ||
               (MimeTypes.PVZ.equals(mimeType) || MimeTypes.VPZ.equals(mimeType)) ||
                       (MimeTypes.RECAP.equals(mimeType) && current.getBucketElement().hasDimension());
    }

    @Override
    protected boolean updatesCache() {
        return true;
    }
    
    

}
