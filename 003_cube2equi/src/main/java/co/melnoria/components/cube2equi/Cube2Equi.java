/*
 * Holds the settings for one cube-to-equirectangular conversion: the six cube face image paths,
 * the output directory and file name, and the flags that steer the build. It is filled from the
 * request JSON, and the processor context then reads it for every file, directory and flag
 * decision, so it is the only source of those values.
 */
package co.melnoria.components.cube2equi;

import java.nio.file.Path;

public class Cube2Equi {

    /**
     * Defaults to false; the context exposes it, but the build path shown never reads it.
     */
    private boolean useAvgColor;
    /**
     * Defaults to true, so uniform bottom rows are trimmed from the result unless this is set to
     * false.
     */
    private boolean cutBlackBottom = true;
    /**
     * None of these has a default, and the context calls toFile on each one directly, so all six
     * must be set before a build.
     */
    private Path backImagePath , bottomImagePath , frontImagePath , leftImagePath , rightImagePath , topImagePath;
    /**
     * Directory for the result; it is created if missing, and cleared first when cleanOutputPath
     * is true.
     */
    private Path outputPath;
    /**
     * Resolved against outputPath to give the file the image is written to.
     */
    private String outputName;

    // FOR FOUR FACTOR
    private boolean useFourFactor = false;

    /**
     * Defaults to true, so the output directory is cleaned before each build unless this is turned
     * off.
     */
    private boolean cleanOutputPath = true;

    public boolean isUseAvgColor() {
        return useAvgColor;
    }

    public void setUseAvgColor(boolean useAvgColor) {
        this.useAvgColor = useAvgColor;
    }

    public boolean isCutBlackBottom() {
        return cutBlackBottom;
    }

    public void setCutBlackBottom(boolean cutBlackBottom) {
        this.cutBlackBottom = cutBlackBottom;
    }

    public Path getBackImagePath() {
        return backImagePath;
    }

    public void setBackImagePath(Path backImagePath) {
        this.backImagePath = backImagePath;
    }

    public Path getBottomImagePath() {
        return bottomImagePath;
    }

    public void setBottomImagePath(Path bottomImagePath) {
        this.bottomImagePath = bottomImagePath;
    }

    public Path getFrontImagePath() {
        return frontImagePath;
    }

    public void setFrontImagePath(Path frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    public Path getLeftImagePath() {
        return leftImagePath;
    }

    public void setLeftImagePath(Path leftImagePath) {
        this.leftImagePath = leftImagePath;
    }

    public Path getRightImagePath() {
        return rightImagePath;
    }

    public void setRightImagePath(Path rightImagePath) {
        this.rightImagePath = rightImagePath;
    }

    public Path getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(Path topImagePath) {
        this.topImagePath = topImagePath;
    }

    public Path getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(Path outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputName() {
        return outputName;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public boolean isUseFourFactor() {
        return useFourFactor;
    }

    public void setUseFourFactor(boolean useFourFactor) {
        this.useFourFactor = useFourFactor;
    }

    public boolean isCleanOutputPath() {
        return cleanOutputPath;
    }

    public void setCleanOutputPath(boolean cleanOutputPath) {
        this.cleanOutputPath = cleanOutputPath;
    }

    @Override
    public String toString() {
        // Null paths and a null name are left out entirely, while the four flags are always
        // printed.
        return "Cube2Equi [useAvgColor=" + useAvgColor + ", cutBlackBottom=" + cutBlackBottom + ", "
                + (backImagePath != null ? "backImagePath=" + backImagePath + ", " : "")
                + (bottomImagePath != null ? "bottomImagePath=" + bottomImagePath + ", " : "")
                + (frontImagePath != null ? "frontImagePath=" + frontImagePath + ", " : "")
                + (leftImagePath != null ? "leftImagePath=" + leftImagePath + ", " : "")
                + (rightImagePath != null ? "rightImagePath=" + rightImagePath + ", " : "")
                + (topImagePath != null ? "topImagePath=" + topImagePath + ", " : "")
                + (outputPath != null ? "outputPath=" + outputPath + ", " : "")
                + (outputName != null ? "outputName=" + outputName + ", " : "") + "useFourFactor=" + useFourFactor
                + ", cleanOutputPath=" + cleanOutputPath + "]";
    }
}
