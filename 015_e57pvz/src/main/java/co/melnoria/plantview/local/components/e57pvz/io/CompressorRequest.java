/*
 * Holds the settings for one compression job: the input file, an optional scan index, the output
 * scale, gamma values for black-and-white and for colour images, image quality and type priority,
 * and the panorama options. Every field except input, index and the two panorama fields starts
 * from one of the public static defaults, so a caller sets only what differs.
 * ExternalE57PvzHandler wraps an instance in an ExternalRequest and writes it as JSON to a child
 * process, where the getters define the JSON properties.
 */
package co.melnoria.plantview.local.components.e57pvz.io;

import java.nio.file.Path;

public class CompressorRequest {

	/**
	 * Scale, image priority and vendor values are plain strings rather than an enum, so the
	 * setters accept any text and nothing here checks it against these names.
	 */
	public static String CENTIMETER    = "CENTIMETER";

	public static String MILLIMETER    = "MILLIMETER";

	public static String COLOR         = "COLOR";

	public static String BLACK_WHITE   = "BLACK_WHITE";

	public static String VENDOR_LEICA      = "LEICA";

	public static String VENDOR_MATTERPORT = "MATTERPORT";

	public static String VENDOR_FARO       = "FARO";

	public static String VENDOR_GENERIC    = "GENERIC";

	/**
	 * The gamma defaults are floats widened into double fields, so 2.2f is stored as
	 * 2.200000047683716, not exactly 2.2, while 1.0f stays exactly 1.0.
	 */
	public static float DEFAULT_GAMMA_BW = 2.2f;

	public static float DEFAULT_GAMMA_C  = 1.0f;

	public static int DEFAULT_IMAGE_Q =    50;

	public static String DEFAULT_IMAGE_P = COLOR;

	public static String DEFAULT_SCALE = CENTIMETER;

	/**
	 * A null default leaves panorama unset, and toString then leaves out its entry.
	 */
	public static String DEFAULT_VENDOR = null;

	protected Path input;

	/**
	 * Boxed so the index can remain null when no scan is chosen, which toString reflects by
	 * skipping it.
	 */
	protected Integer index;

	protected String scale = DEFAULT_SCALE;
	
	protected double gammaCorrectionBlackAndWhite = DEFAULT_GAMMA_BW;
	
	protected double gammaCorrectionColor = DEFAULT_GAMMA_C;
	
	protected int imageCompressionQuality = DEFAULT_IMAGE_Q;
	
	protected String imageTypePriority = DEFAULT_IMAGE_P;
	
	protected String panorama = DEFAULT_VENDOR;
	
	protected boolean panoramaEquirec;
	
	protected Path panoramaOutput;

	public Path getInput() {
		return input;
	}

	public void setInput(Path input) {
		this.input = input;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public double getGammaCorrectionBlackAndWhite() {
		return gammaCorrectionBlackAndWhite;
	}

	public void setGammaCorrectionBlackAndWhite(double gammaCorrectionBlackAndWhite) {
		this.gammaCorrectionBlackAndWhite = gammaCorrectionBlackAndWhite;
	}

	public double getGammaCorrectionColor() {
		return gammaCorrectionColor;
	}

	public void setGammaCorrectionColor(double gammaCorrectionColor) {
		this.gammaCorrectionColor = gammaCorrectionColor;
	}

	public String getImageTypePriority() {
		return imageTypePriority;
	}

	public void setImageTypePriority(String imageTypePriority) {
		this.imageTypePriority = imageTypePriority;
	}

	public int getImageCompressionQuality() {
		return imageCompressionQuality;
	}

	public void setImageCompressionQuality(int imageCompressionQuality) {
		this.imageCompressionQuality = imageCompressionQuality;
	}

	public String getPanorama() {
		return panorama;
	}

	public void setPanorama(String panorama) {
		this.panorama = panorama;
	}

	public boolean isPanoramaEquirec() {
		return panoramaEquirec;
	}

	public void setPanoramaEquirec(boolean panoramaEquirec) {
		this.panoramaEquirec = panoramaEquirec;
	}

	public Path getPanoramaOutput() {
		return panoramaOutput;
	}

	public void setPanoramaOutput(Path panoramaOutput) {
		this.panoramaOutput = panoramaOutput;
	}

	/**
	 * Returns the constant "EXTERNAL" regardless of field values; being a public getter, it
	 * appears in the serialized request alongside the real settings.
	 */
	public String getType() {
		return "EXTERNAL";
	}

	@Override
	public String toString() {
		// Only the nullable fields are guarded; the numeric and boolean settings are always
		// printed, even when they hold their defaults.
		return "CompressorRequest [" + (input != null ? "input=" + input + ", " : "")
				+ (index != null ? "index=" + index + ", " : "") + (scale != null ? "scale=" + scale + ", " : "")
				+ "gammaCorrectionBlackAndWhite=" + gammaCorrectionBlackAndWhite + ", gammaCorrectionColor="
				+ gammaCorrectionColor + ", imageCompressionQuality=" + imageCompressionQuality + ", "
				+ (imageTypePriority != null ? "imageTypePriority=" + imageTypePriority + ", " : "")
				+ (panorama != null ? "panorama=" + panorama + ", " : "") + "panoramaEquirec=" + panoramaEquirec + ", "
				+ (panoramaOutput != null ? "panoramaOutput=" + panoramaOutput : "") + "]";
	}

}
