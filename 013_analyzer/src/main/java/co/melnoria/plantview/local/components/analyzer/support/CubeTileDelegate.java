/*
 * Runs the cube tiling plugin. It supplies the Environment keys for its classpath and debug port,
 * plus its main class. execute turns the context's element into a CubeFaceMap, wraps that in a
 * request and sends it through the shared subprocess path.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.cubetile.CubeFaceMap;
import co.melnoria.components.cubetile.runner.json.CubeTileRequest;
import co.melnoria.components.cubetile.runner.json.CubeTileResponse;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class CubeTileDelegate extends
        AbstractSupportDelegate<CubeTileContext, CubeTileRequest, CubeTileResponse> {

    public CubeTileDelegate(ObjectMapper mapper, Class<CubeTileResponse> responseClass) {
        super(mapper, responseClass);
    }

    public static CubeTileDelegate build(ObjectMapper mapper) {
        return new CubeTileDelegate(mapper, CubeTileResponse.class);
    }

    @Override
    protected String getDebugPort() {
        return "viinplan.cubetile.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "viinplan.cubetile.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.cubetile.runner.json.CubeTileApplication";
    }

    @Override
    public CubeTileResponse execute(CubeTileContext context) throws IOException {
        CubeFaceMap cubeFaceMap = context.resolveElementTarget();
        CubeTileRequest cubeTileRequest = new CubeTileRequest();
        cubeTileRequest.setCubeFaceMap(cubeFaceMap);
        return execute(context, cubeTileRequest);
    }
}
