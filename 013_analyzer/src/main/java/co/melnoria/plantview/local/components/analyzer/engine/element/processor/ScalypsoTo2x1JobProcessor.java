/*
 * Converts Scalypso panorama images to the 2x1 format and updates the bucket element from the
 * result. The mime test passes only SCALYPSO. The action runs the delegate, built once from the
 * mapper, against the context's current Scalypso-to-2x1 job context. On success the element
 * receives the new width and height, plus a cubic value read from its panorama metadata, and the
 * response is returned whatever its code.
 */
package co.melnoria.plantview.local.components.analyzer.engine.element.processor;

import co.melnoria.components.equito2x1.runner.json.EquiTo2x1Response;
import co.melnoria.components.shared.models.BaseJobResponse;
import co.melnoria.plantview.local.components.analyzer.domain.AnalyzerTaskElement;
import co.melnoria.plantview.local.components.analyzer.engine.element.AnalyzerTaskElementContext;
import co.melnoria.plantview.local.components.analyzer.support.ScalypsoTo2x1Delegate;
import co.melnoria.plantview.local.components.io.metadata.PanoMetadataReader;
import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScalypsoTo2x1JobProcessor extends ElementJobProcessorAdapter {

    private static final Logger logger = LoggerFactory
                    .getLogger(ScalypsoTo2x1JobProcessor.class);

    private ScalypsoTo2x1Delegate delegate;

    public ScalypsoTo2x1JobProcessor(ObjectMapper mapper) {
        delegate = ScalypsoTo2x1Delegate.build(mapper);
    }
    


    @Override
    protected boolean isMimeTypeRunnable(MimeTypes mimeType,
            AnalyzerTaskElement current) {
        
        return MimeTypes.SCALYPSO.equals(mimeType);
        
    }

    @Override
    protected BaseJobResponse processAction(AnalyzerTaskElementContext context)
            throws IOException {

        context.info(logger, "converting scalypso image to 2x1");

        try {
            EquiTo2x1Response response =
                            delegate.execute(context.currentScalypsoTo2x1Context());

            // Code 0 is the only success case; any other code returns the response without
            // touching the dimension or the cubic value.
            if (response.getCode() == 0) {
                context.getBucketElement().getDimension().set(response.getWidth(),
                                response.getHeight());
                // This runs after the dimension update, so the element passed to the reader
                // already carries the converted width and height.
                context.getBucketElement().setCubic(
                                PanoMetadataReader.read(context.getBucketElement()));
            }

            return response;
        }
        finally {
            context.info(logger, "conversion from scalypso image to 2x1 ended");
        }

    }

}
