package co.melnoria.components.equito2x1;

import java.nio.file.Path;

/**
 * Image to 2:1 processable descriptor
 */
public class EquiTo2x1 {

    /**
     * Source image, opened once for its size and again for its pixels, and named in the output
     * when origName is set.
     */
    private Path inputImage;

    /**
     * Directory that is emptied and recreated before each run; the image and the 2x1.json
     * properties are written here.
     */
    private Path             outputPath;

    /**
     * When non-null, used as the output file name and wins over origName.
     */
    private String           outputName;

    /**
     * When true and outputName is null, the output reuses the input's file name; otherwise 2x1.jpg
     * is used.
     */
    private Boolean          origName        = Boolean.FALSE;

    /**
     * When true, the scaled width is kept even if odd, so the canvas height is that width halved
     * and truncated; false rounds an odd width up by one.
     */
    private Boolean          origWidth       = Boolean.TRUE;

    // Non-equirectungular tollerance
    // || ( max( width, height ) / min( width, height ) - ( 2 : 1 ) ) ||
    private Double           aspectRatioTollerance = 0.005d;

    /**
     * Null or exactly 1.0 skips the gamma pass.
     */
    private Double           gammaCorrection;

    /**
     * Only the absolute value is used, so -60 and 60 give the same result.
     */
    private Double           vstart          = -90.0d;

    /**
     * Only the absolute value is used; building a process context lowers this value in place on
     * this same object.
     */
    private Double           vend            = 90.0d;

    /**
     * @return the inputImage
     */
    public Path getInputImage() {

        return inputImage;
    }

    /**
     * @param inputImage the inputImage to set
     */
    public void setInputImage(Path inputImage) {

        this.inputImage = inputImage;
    }

    /**
     * @return the outputPath
     */
    public Path getOutputPath() {

        return outputPath;
    }

    /**
     * @param outputPath the outputPath to set
     */
    public void setOutputPath(Path outputPath) {

        this.outputPath = outputPath;
    }

    /**
     * @return the outputName
     */
    public String getOutputName() {

        return outputName;
    }

    /**
     * @param outputName the outputName to set
     */
    public void setOutputName(String outputName) {

        this.outputName = outputName;
    }

    /**
     * @return the origName
     */
    public Boolean getOrigName() {

        return origName;
    }

    /**
     * @param origName the origName to set
     */
    public void setOrigName(Boolean origName) {

        this.origName = origName;
    }

    /**
     * @return the origWidth
     */
    public Boolean getOrigWidth() {

        return origWidth;
    }

    /**
     * @param origWidth the origWidth to set
     */
    public void setOrigWidth(Boolean origWidth) {

        this.origWidth = origWidth;
    }

    /**
     * @return the aspectRatioTollerance
     */
    public Double getAspectRatioTollerance() {

        return aspectRatioTollerance;
    }

    /**
     * @param aspectRatioTollerance the aspectRatioTollerance to set
     */
    public void setAspectRatioTollerance(Double aspectRatioTollerance) {

        this.aspectRatioTollerance = aspectRatioTollerance;
    }

    /**
     * @return the gammaCorrection
     */
    public Double getGammaCorrection() {

        return gammaCorrection;
    }

    /**
     * @param gammaCorrectionFactor the gammaCorrection to set
     */
    public void setGammaCorrection(Double gammaCorrectionFactor) {

        this.gammaCorrection = gammaCorrectionFactor;
    }

    /**
     * @return the vstart
     */
    public Double getVstart() {

        return vstart;
    }

    /**
     * @param vstart the vstart to set
     */
    public void setVstart(Double vstart) {

        this.vstart = vstart;
    }

    /**
     * @return the vend
     */
    public Double getVend() {

        return vend;
    }

    /**
     * @param vend the vend to set
     */
    public void setVend(Double vend) {

        this.vend = vend;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Null fields are left out of the text.
        return "EquiTo2x1 [" + (inputImage != null ? "inputImage=" + inputImage + ", " : "")
                + (outputPath != null ? "outputPath=" + outputPath + ", " : "")
                + (outputName != null ? "outputName=" + outputName + ", " : "")
                + (origName != null ? "origName=" + origName + ", " : "")
                + (origWidth != null ? "origWidth=" + origWidth + ", " : "")
                + (aspectRatioTollerance != null ? "aspectRatioTollerance=" + aspectRatioTollerance + ", "
                                                 : "")
                + (gammaCorrection != null ? "gammaCorrection=" + gammaCorrection + ", " : "")
                + (vstart != null ? "vstart=" + vstart + ", " : "") + (vend != null ? "vend=" + vend : "")
                + "]";
    }

}
