/*
 * Runs the equirectangular-to-2x1 conversion for one Scalypso element: execute asks the context
 * for the filled EquiTo2x1 job, wraps it in an EquiTo2x1Request and passes it to the inherited
 * two-argument execute, which returns an EquiTo2x1Response. The three getters give the base class
 * the plugin's debug and class-path strings and the runner's main class.
 */
package co.melnoria.plantview.local.components.analyzer.support;

import co.melnoria.components.equito2x1.runner.json.EquiTo2x1Request;
import co.melnoria.components.equito2x1.runner.json.EquiTo2x1Response;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class ScalypsoTo2x1Delegate extends AbstractSupportDelegate<ScalypsoTo2x1Context, EquiTo2x1Request, EquiTo2x1Response> {

    public ScalypsoTo2x1Delegate(ObjectMapper mapper, Class<EquiTo2x1Response> responseClass) {
        super(mapper, responseClass);
    }

    /**
     * Factory that fixes the response class to EquiTo2x1Response.
     */
    public static ScalypsoTo2x1Delegate build(ObjectMapper mapper) {
        return new ScalypsoTo2x1Delegate(mapper, EquiTo2x1Response.class);
    }

    @Override
    protected String getDebugPort() {
        return "plantview.equiTo2x1.plugin.debug";
    }

    @Override
    protected String getClassPath() {
        return "plantview.equito2x1.plugin";
    }

    @Override
    protected String getMainClass() {
        return "co.melnoria.components.equito2x1.runner.json.EquiTo2x1Application";
    }

    @Override
    public EquiTo2x1Response execute(ScalypsoTo2x1Context context) throws IOException {
        var equiTo2x1 = context.resolveElementTarget();
        EquiTo2x1Request equiTo2x1Request = new EquiTo2x1Request();
        equiTo2x1Request.setEquiTo2x1(equiTo2x1);
        return execute(context, equiTo2x1Request);
    }

}
