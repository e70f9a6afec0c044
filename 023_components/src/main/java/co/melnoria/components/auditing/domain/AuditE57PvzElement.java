/*
 * Records one scan's outcome: state, error text, two hash strings, name, index, point count and
 * output type; only the name, index and point count have getters here.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of one scan processed by an E57 to PVZ task.
 */
public class AuditE57PvzElement extends Audit {

	/** Kind of file produced for the scan. */
	public enum OutputType {
		PVZ, VPZ
	}

	private String state;
	private String error;
	private String bucketHash;
	private String bucketElementHash;
	private String scanName;
	/**
	 * Primitive ints start at 0, so an index of 0 or a count of 0 reads the same whether it was
	 * set or not.
	 */
	private int scanIndex;
	private int pointCount;
	/**
	 * Null until setOutputType is called.
	 */
	private OutputType outputType;

	public void setState(String state) {
		this.state = state;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public void setBucketElementHash(String bucketElementHash) {
		this.bucketElementHash = bucketElementHash;
	}

	public String getScanName() {
		return scanName;
	}

	public void setScanName(String scanName) {
		this.scanName = scanName;
	}

	public int getScanIndex() {
		return scanIndex;
	}

	public void setScanIndex(int scanIndex) {
		this.scanIndex = scanIndex;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public void setOutputType(OutputType outputType) {
		this.outputType = outputType;
	}
}
