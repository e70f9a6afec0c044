/*
 * Runs the pdf-to-image step for one element: execute takes the conversion target resolved by the
 * context, wraps it in a Pdf2ImageRequest and hands it to the inherited two-argument execute,
 * which yields a Pdf2ImageResponse. The three getters give the base class the plugin's debug and
 * class-path strings and the runner's main class.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.pdf2image.runner.json.Pdf2ImageRequest;
import co.melnoria.components.pdf2image.runner.json.Pdf2ImageResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class Pdf2ImageDelegate extends AbstractSupportDelegate<Pdf2ImageContext, Pdf2ImageRequest, Pdf2ImageResponse> {

    public Pdf2ImageDelegate(ObjectMapper mapper, Class<Pdf2ImageResponse> responseClass) {
        super(mapper, responseClass);
    }

    /**
     * Factory that fixes the response class to Pdf2ImageResponse, so callers need only the mapper.
     */
    public static Pdf2ImageDelegate build(ObjectMapper mapper) {
        return new Pdf2ImageDelegate(mapper, Pdf2ImageResponse.class);
    }

    @Override
    protected String getDebugPort() {
        return "viinplan.pdf2image.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "viinplan.pdf2image.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.pdf2image.runner.json.JsonStreamRunner";
    }

    @Override
    public Pdf2ImageResponse execute(Pdf2ImageContext context) throws IOException {
        var pdf2Image = context.resolveElementTarget();
        var pdf2ImageRequest = new Pdf2ImageRequest();
        pdf2ImageRequest.setPdf2Image(pdf2Image);
        return execute(context, pdf2ImageRequest);
    }
}
