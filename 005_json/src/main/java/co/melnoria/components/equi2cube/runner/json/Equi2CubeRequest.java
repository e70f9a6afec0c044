/*
 * JSON request body that wraps the single Equi2Cube configuration passed to a cube processor.
 */
package co.melnoria.components.equi2cube.runner.json;

import co.melnoria.components.equi2cube.Equi2Cube;

public class Equi2CubeRequest {
	
	private Equi2Cube equi2Cube;

	public Equi2Cube getEqui2Cube() {
		return equi2Cube;
	}

	public void setEqui2Cube(Equi2Cube equi2Cube) {
		this.equi2Cube = equi2Cube;
	}

	@Override
	public String toString() {
		// When the field is null, this gives "Equi2CubeRequest []".
		return "Equi2CubeRequest [" + (equi2Cube != null ? "equi2Cube=" + equi2Cube : "") + "]";
	};
	

	
	
}
