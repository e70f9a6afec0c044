/*
 * Creates Zoomify tiles for PDF, JPEG and PNG elements by running a delegate, built once from the
 * mapper, against the context's current tiles job context. The delegate's response is returned
 * unchanged, and updatesCache reports true to the base adapter.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.ZoomifyTilesDelegate;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZoomifyTilesJobProcessor extends ElementJobProcessorAdapter {

    protected static final Logger logger = LoggerFactory.getLogger(ZoomifyTilesJobProcessor.class);
    
    private ZoomifyTilesDelegate delegate;
    
    public ZoomifyTilesJobProcessor(ObjectMapper mapper) {
        delegate = ZoomifyTilesDelegate.build(mapper);
    }

    @Override
    protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception {
        context.info(logger, "Creating zoomify tiles");
        
        // The end message is written even when the delegate throws, so the log always pairs start
        // and end.
        try {
            return delegate.execute(context.currentZoomifyTilesContext());
        }
        finally {
            context.info(logger, "Zoomify tiles creation ended");
        }
    }

    @Override
    protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
        
        // Only these three types qualify; panorama types such as SCALYPSO are not tiled here.
        return (MimeTypes.PDF.equals(mimeType) || MimeTypes.JPEG.equals(mimeType) || MimeTypes.PNG.equals(mimeType));
    }

    @Override
    protected boolean updatesCache() {
        
        return true;
    }
    
    

}
