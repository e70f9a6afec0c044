/*
 * Runs the thumbler plugin for one element: execute takes the Image resolved by the context,
 * attaches the crop and preview configurations, marks it as the single image, and sends the
 * request through the inherited two-argument execute, which returns a ThumblerResponse. The three
 * getters give the base class the plugin's debug and class-path strings and the runner's main
 * class.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.thumbler.thumbs.ThumblerType;
import co.melnoria.components.thumbler.thumbs.runner.json.Config;
import co.melnoria.components.thumbler.thumbs.runner.json.ConfigFactory;
import co.melnoria.components.thumbler.thumbs.runner.json.ThumblerRequest;
import co.melnoria.components.thumbler.thumbs.runner.json.ThumblerResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ThumblerDelegate extends AbstractSupportDelegate<ThumblerContext, ThumblerRequest, ThumblerResponse> {

    /**
     * Filled once in the constructor and passed as the same map to every request from this
     * delegate, so each thumbnail job asks for a 512 by 512 crop and a 640 by 480 preview.
     */
    private Map<ThumblerType, Config> thumbConfigs;

    public ThumblerDelegate(ObjectMapper mapper, Class<ThumblerResponse> responseClass) {
        super(mapper, responseClass);
        thumbConfigs = new HashMap<>();
        thumbConfigs.put(ThumblerType.CROP, ConfigFactory.crop(512, 512, 1.2, "cropped.jpg"));
        thumbConfigs.put(ThumblerType.PREVIEW, ConfigFactory.preview(640, 480, "preview.jpg"));
    }

    public static ThumblerDelegate build(ObjectMapper mapper) {
        return new ThumblerDelegate(mapper, ThumblerResponse.class);
    }

    @Override
    protected String getDebugPort() {
        return "viinplan.thumbler.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "viinplan.thumbler.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.thumbler.thumbs.runner.json.ThumblerApplication";
    }

    @Override
    public ThumblerResponse execute(ThumblerContext context) throws IOException {
        var image = context.resolveElementTarget();
        ThumblerRequest request = new ThumblerRequest();
        request.setConfigs(thumbConfigs);
        request.singleImage(image);
        return execute(context, request);
    }
}
