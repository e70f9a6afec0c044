/*
 * JSON request wrapper whose single field carries the conversion settings the processor is built
 * from.
 */
package co.melnoria.components.cube2equi.runner.json;

import co.melnoria.components.cube2equi.Cube2Equi;

public class Cube2EquiRequest {

    private Cube2Equi cube2Equi;

    public Cube2Equi getCube2Equi() {
        return cube2Equi;
    }

    public void setCube2Equi(Cube2Equi cube2Equi) {
        this.cube2Equi = cube2Equi;
    }

    @Override
    public String toString() {
        // Prints empty brackets when no settings are present.
        return "Cube2EquiRequest [" + (cube2Equi != null ? "cube2Equi=" + cube2Equi : "") + "]";
    }
}
