package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.cube2equi.Cube2Equi;
import co.melnoria.components.cube2equi.runner.json.Cube2EquiRequest;
import co.melnoria.components.cube2equi.runner.json.Cube2EquiResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Binds the generic delegate to the cube-to-equirectangular plugin by supplying its main class and
 * the property keys for classpath and debug port.
 */
public class Cube2EquiDelegate extends
        AbstractSupportDelegate<Cube2EquiContext, Cube2EquiRequest, Cube2EquiResponse> {

    public Cube2EquiDelegate(ObjectMapper mapper,
            Class<Cube2EquiResponse> responseClass) {
        super(mapper, responseClass);
    }

    public static Cube2EquiDelegate build(ObjectMapper mapper) {
        return new Cube2EquiDelegate(mapper, Cube2EquiResponse.class);
    }

    @Override
    protected String getDebugPort() {
        return "viinplan.cube2equi.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "viinplan.cube2equi.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.cube2equi.runner.json.Cube2EquiApplication";
    }

    /**
     * The context's element must be set first. The resolved target is sent as the only field of
     * the request.
     */
    @Override
    public Cube2EquiResponse execute(Cube2EquiContext context) throws IOException {
        Cube2Equi cube2Equi = context.resolveElementTarget();
        Cube2EquiRequest cube2EquiRequest = new Cube2EquiRequest();
        cube2EquiRequest.setCube2Equi(cube2Equi);
        return execute(context, cube2EquiRequest);
    }
}
