/*
 * Runs the equirectangular-to-cube plugin. It supplies the Environment keys for its classpath and
 * debug port, plus its main class. execute resolves the Equi2Cube target from the context, wraps
 * it in a request and sends it through the shared subprocess path.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.equi2cube.Equi2Cube;
import co.melnoria.components.equi2cube.runner.json.Equi2CubeRequest;
import co.melnoria.components.equi2cube.runner.json.Equi2CubeResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class Equi2CubicDelegate extends
        AbstractSupportDelegate<Equi2CubicContext, Equi2CubeRequest, Equi2CubeResponse> {

    public Equi2CubicDelegate(ObjectMapper mapper,
            Class<Equi2CubeResponse> responseClass) {
        super(mapper, responseClass);
    }

    public static Equi2CubicDelegate build(ObjectMapper mapper) {
        return new Equi2CubicDelegate(mapper, Equi2CubeResponse.class);
    }

    @Override
    protected String getDebugPort() {
        return "viinplan.equi2cube.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "viinplan.equi2cube.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.equi2cube.runner.json.Equi2CubeApplication";
    }

    @Override
    public Equi2CubeResponse execute(Equi2CubicContext context) throws IOException {
        Equi2Cube equi2Cube = context.resolveElementTarget();
        Equi2CubeRequest equi2CubeRequest = new Equi2CubeRequest();
        equi2CubeRequest.setEqui2Cube(equi2Cube);
        return execute(context, equi2CubeRequest);
    }
}
