/*
 * Runs the Zoomify tiling plugin for one element: execute takes the Image resolved by the context,
 * wraps it as the single image of a ZoomifyRequest and passes it to the inherited two-argument
 * execute, which returns a ZoomifyResponse. The three getters give the base class the plugin's
 * debug and class-path strings and the runner's main class.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.zoomify.tiles.runner.json.ZoomifyRequest;
import co.melnoria.components.zoomify.tiles.runner.json.ZoomifyResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class ZoomifyTilesDelegate extends AbstractSupportDelegate<ZoomifyTilesContext, ZoomifyRequest, ZoomifyResponse> {

    public ZoomifyTilesDelegate(ObjectMapper mapper, Class<ZoomifyResponse> responseClass) {
        super(mapper, responseClass);
    }

    /**
     * Factory that fixes the response class to ZoomifyResponse.
     */
    public static ZoomifyTilesDelegate build(ObjectMapper mapper) {
        return new ZoomifyTilesDelegate(mapper, ZoomifyResponse.class);
    }

    @Override
    protected String getDebugPort() {
        return "viinplan.zoomify.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "viinplan.zoomify.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.zoomify.tiles.runner.json.ZoomifyApplication";
    }

    @Override
    public ZoomifyResponse execute(ZoomifyTilesContext context) throws IOException {
        var image = context.resolveElementTarget();
        ZoomifyRequest zoomifyRequest = new ZoomifyRequest();
        zoomifyRequest.singleImage(image);
        return execute(context, zoomifyRequest);
    }
}
