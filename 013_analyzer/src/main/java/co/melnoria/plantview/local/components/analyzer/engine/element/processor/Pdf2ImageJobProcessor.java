/*
 * Runs the PDF-to-image job for PDF elements and copies its results onto the bucket element. The
 * mime test passes only PDF. The action runs the delegate, built once from the mapper in the
 * constructor, against the context's current PDF-to-image job context, and then writes the page
 * count and dimension back. The response is returned as is, whatever its code.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.pdf2image.runner.json.Pdf2ImageResponse;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.Pdf2ImageDelegate;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Pdf2ImageJobProcessor extends ElementJobProcessorAdapter {

    protected static final Logger logger = LoggerFactory.getLogger(Pdf2ImageJobProcessor.class);
    
    private Pdf2ImageDelegate delegate;
    
    public Pdf2ImageJobProcessor(ObjectMapper mapper) {
        delegate = Pdf2ImageDelegate.build(mapper);
    }

    @Override
    protected BaseJobResponse processAction(AnalyzerTaskElementContext context) throws Exception {
        context.info(logger, "printing pdf to image");
        
        try {
            Pdf2ImageResponse response = delegate.execute(context.currentPdf2ImageContext());
            
            // Only a zero code updates the element: width 2480 and height 3508 with code 0 become
            // its dimension, while any other code leaves dimension and pages untouched.
            if (response.getCode() == 0) {
                context.getBucketElement().getDimension().set(response.getWidth(),
                        response.getHeight());
                context.getBucketElement().setPages(response.getPages());
            }
            
            return response;
        }
        finally {
            context.info(logger, "pdf print to image ended");
        }
    }

    @Override
    protected boolean isMimeTypeRunnable(MimeTypes mimeType, AnalyzerTaskElement current) {
        
        return MimeTypes.PDF.equals(mimeType);
    }


}
