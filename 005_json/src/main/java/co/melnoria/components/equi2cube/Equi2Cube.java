/*
 * Carries the settings of one equirectangular-to-cube conversion, read by the processors: the
 * panorama to read, the directory receiving the faces and the properties file, the face size, the
 * longitude offset and whether that directory is emptied first. The values are held by plain
 * getters and setters, and only cleanCubicPath starts with a non-default value.
 */
package co.melnoria.components.equi2cube;

import java.nio.file.Path;

public class Equi2Cube {

    private Path imagePath;
    private Path cubesPath;
    // NULL: NEAREST POWER OF TWO OF WIDTH / PI
    private Integer cubeSize;
    private boolean useBigshot;
    /**
     * A rotation in degrees; both processors apply it, the bicubic one as a rounded column shift.
     */
    private double longitudeOffsetDegrees;
    /**
     * True by default, so anything already in cubesPath is deleted before the faces are written.
     */
    private boolean cleanCubicPath = true;

    public Path getImagePath() {
        return imagePath;
    }

    public void setImagePath(Path imagePath) {
        this.imagePath = imagePath;
    }

    public Path getCubesPath() {
        return cubesPath;
    }

    public void setCubesPath(Path cubesPath) {
        this.cubesPath = cubesPath;
    }

    public Integer getCubeSize() {
        return cubeSize;
    }

    public void setCubeSize(Integer cubeSize) {
        this.cubeSize = cubeSize;
    }

    public boolean isUseBigshot() {
        return useBigshot;
    }

    public void setUseBigshot(boolean useBigshot) {
        this.useBigshot = useBigshot;
    }

    public double getLongitudeOffsetDegrees() {
        return longitudeOffsetDegrees;
    }

    public void setLongitudeOffsetDegrees(double longitudeOffsetDegrees) {
        this.longitudeOffsetDegrees = longitudeOffsetDegrees;
    }

    public boolean isCleanCubicPath() {
        return cleanCubicPath;
    }

    public void setCleanCubicPath(boolean cleanCubicPath) {
        this.cleanCubicPath = cleanCubicPath;
    }

    @Override
    public String toString() {
        // Null paths and a null cube size are left out of the text rather than printed as null.
        return "Equi2Cube [" + (imagePath != null ? "imagePath=" + imagePath + ", " : "")
                + (cubesPath != null ? "cubesPath=" + cubesPath + ", " : "")
                + (cubeSize != null ? "cubeSize=" + cubeSize + ", " : "") + "useBigshot=" + useBigshot
                + ", longitudeOffsetDegrees=" + longitudeOffsetDegrees + ", cleanCubicPath=" + cleanCubicPath + "]";
    }
}
