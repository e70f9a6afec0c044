/*
 * JSON job response whose fields all come from BaseJobResponse.
 */
package co.melnoria.components.equi2cube.runner.json;

import co.melnoria.components.shared.models.BaseJobResponse;

public class Equi2CubeResponse extends BaseJobResponse {	

}
