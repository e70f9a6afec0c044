/*
 * Holds the outcome and the options of one task run: a state and error text plus image, panorama,
 * precision and mode settings, each written through its own setter on top of what Audit holds.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of an E57 to PVZ task.
 */
public class AuditE57Pvz extends Audit {

	/** Whether the scans are added to or replace the existing ones. */
	public enum Mode {
		ADD, REPLACE
	}

	private String taskState;
	private String error;
	/**
	 * Boxed Float and Integer stay null until set, so an option that was not given is kept apart
	 * from zero; the boolean fields below default to false instead.
	 */
	private Float gammaBw;
	private Float gammaColor;
	private Integer imageQuality;
	private boolean higherPrecision;
	private boolean imageBw;
	private boolean panorama;
	private boolean panoramaEquirec;
	private boolean onlyPvz;
	/**
	 * Null until setMode is called.
	 */
	private Mode mode;

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setGammaBw(Float gammaBw) {
		this.gammaBw = gammaBw;
	}

	public void setGammaColor(Float gammaColor) {
		this.gammaColor = gammaColor;
	}

	public void setImageQuality(Integer imageQuality) {
		this.imageQuality = imageQuality;
	}

	public void setHigherPrecision(boolean higherPrecision) {
		this.higherPrecision = higherPrecision;
	}

	public void setImageBw(boolean imageBw) {
		this.imageBw = imageBw;
	}

	public void setPanorama(boolean panorama) {
		this.panorama = panorama;
	}

	public void setPanoramaEquirec(boolean panoramaEquirec) {
		this.panoramaEquirec = panoramaEquirec;
	}

	public void setOnlyPvz(boolean onlyPvz) {
		this.onlyPvz = onlyPvz;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}
}
