package co.melnoria.components.equito2x1.runner.json;

import co.melnoria.components.equito2x1.EquiTo2x1;

/**
 * JSON wrapper; the descriptor sits under the property "equiTo2x1".
 */
public class EquiTo2x1Request {

    private EquiTo2x1 equiTo2x1;

    /**
     * @return the equiTo2x1
     */
    public EquiTo2x1 getEquiTo2x1() {

        return equiTo2x1;
    }

    /**
     * @param equiTo2x1 the equiTo2x1 to set
     */
    public void setEquiTo2x1(EquiTo2x1 equiTo2x1) {

        this.equiTo2x1 = equiTo2x1;
    }

}
