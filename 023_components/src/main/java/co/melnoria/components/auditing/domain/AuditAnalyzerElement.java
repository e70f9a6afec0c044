/*
 * Audit of a single element handled by an analyzer run. It names the element by its bucket and
 * element hashes, and records the action taken, the result state and error, the size, and how long
 * each processing step took. Like Audit, it declares setters only.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of one element processed by an analyzer task.
 */
public class AuditAnalyzerElement extends Audit {

	private String action;
	private String actionInfo;
	/**
	 * A single String; how several ids are joined into it is up to the caller.
	 */
	private String exclusionIds;
	private String bucketHash;
	private String bucketElementHash;
	private String mimeType;
	private String state;
	private String error;
	/**
	 * size and the two path flags are boxed and can stay null. checksumMatches and the elapsed
	 * fields are primitives that default to false and 0, so an unset primitive cannot be told
	 * apart from a real false or zero.
	 */
	private Long size;
	private boolean checksumMatches;
	private Boolean thumblerPathExists;
	private Boolean zoomifyTilesPathExists;
	/**
	 * Each elapsed field holds one step's duration as the caller sets it; a step that is never set
	 * keeps 0.
	 */
	private long checksumElapsed;
	private long panoTo2x1Elapsed;
	private long equi2CubicElapsed;
	private long cube2EquiElapsed;
	private long cubeTileElapsed;
	private long pdf2ImageElapsed;
	private long zoomifyTilesElapsed;
	private long thumblerElapsed;

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionInfo(String actionInfo) {
		this.actionInfo = actionInfo;
	}

	public void setExclusionIds(String exclusionIds) {
		this.exclusionIds = exclusionIds;
	}

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public void setBucketElementHash(String bucketElementHash) {
		this.bucketElementHash = bucketElementHash;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setChecksumMatches(boolean checksumMatches) {
		this.checksumMatches = checksumMatches;
	}

	public void setThumblerPathExists(Boolean thumblerPathExists) {
		this.thumblerPathExists = thumblerPathExists;
	}

	public void setZoomifyTilesPathExists(Boolean zoomifyTilesPathExists) {
		this.zoomifyTilesPathExists = zoomifyTilesPathExists;
	}

	public void setChecksumElapsed(long checksumElapsed) {
		this.checksumElapsed = checksumElapsed;
	}

	public void setPanoTo2x1Elapsed(long panoTo2x1Elapsed) {
		this.panoTo2x1Elapsed = panoTo2x1Elapsed;
	}

	public void setEqui2CubicElapsed(long equi2CubicElapsed) {
		this.equi2CubicElapsed = equi2CubicElapsed;
	}

	public void setCube2EquiElapsed(long cube2EquiElapsed) {
		this.cube2EquiElapsed = cube2EquiElapsed;
	}

	public void setCubeTileElapsed(long cubeTileElapsed) {
		this.cubeTileElapsed = cubeTileElapsed;
	}

	public void setPdf2ImageElapsed(long pdf2ImageElapsed) {
		this.pdf2ImageElapsed = pdf2ImageElapsed;
	}

	public void setZoomifyTilesElapsed(long zoomifyTilesElapsed) {
		this.zoomifyTilesElapsed = zoomifyTilesElapsed;
	}

	public void setThumblerElapsed(long thumblerElapsed) {
		this.thumblerElapsed = thumblerElapsed;
	}
}
