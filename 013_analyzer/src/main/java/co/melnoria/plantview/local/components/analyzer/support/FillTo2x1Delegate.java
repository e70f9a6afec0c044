/*
 * Runs the fill-to-2x1 plugin. It supplies the Environment keys for its classpath and debug port,
 * plus its main class. execute resolves the FillTo2x1 target from the context, wraps it in a
 * request and sends it through the shared subprocess path.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.fillto2x1.FillTo2x1;
import co.melnoria.components.fillto2x1.runner.json.FillTo2x1Request;
import co.melnoria.components.fillto2x1.runner.json.FillTo2x1Response;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class FillTo2x1Delegate extends
        AbstractSupportDelegate<FillTo2x1Context, FillTo2x1Request, FillTo2x1Response> {

    public FillTo2x1Delegate(ObjectMapper mapper,
            Class<FillTo2x1Response> responseClass) {
        super(mapper, responseClass);
    }

    public static FillTo2x1Delegate build(ObjectMapper mapper) {
        return new FillTo2x1Delegate(mapper, FillTo2x1Response.class);
    }

    @Override
    protected String getDebugPort() {
        return "viinplan.fillTo2x1.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "viinplan.fillto2x1.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.fillto2x1.runner.json.FillTo2x1Application";
    }

    @Override
    public FillTo2x1Response execute(FillTo2x1Context context) throws IOException {
        FillTo2x1 fillTo2x1 = context.resolveElementTarget();
        FillTo2x1Request fillTo2x1Request = new FillTo2x1Request();
        fillTo2x1Request.setFillTo2x1(fillTo2x1);
        return execute(context, fillTo2x1Request);
    }
}
