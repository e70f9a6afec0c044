/*
 * JSON request body for CubeTileApplication, holding one CubeFaceMap.
 */
package co.melnoria.components.cubetile.runner.json;

import co.melnoria.components.cubetile.CubeFaceMap;

public class CubeTileRequest {

    private CubeFaceMap cubeFaceMap;


    public CubeFaceMap getCubeFaceMap() {
        return cubeFaceMap;
    }

    public void setCubeFaceMap(CubeFaceMap cubeFaceMap) {
        this.cubeFaceMap = cubeFaceMap;
    }

    @Override
    public String toString() {
        return "CubeTileRequest [" + (cubeFaceMap != null ? "cubeFaceMap=" + cubeFaceMap : "") + "]";
    }

    public boolean hasFaces() {
        // Face is the key type and has six constants, so a size of six means every face has a
        // path.
        return this.cubeFaceMap!=null && cubeFaceMap.getFacePathMap()!=null && cubeFaceMap.getFacePathMap().size()==6;
    }
}
