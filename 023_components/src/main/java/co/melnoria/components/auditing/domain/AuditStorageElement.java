/*
 * Records one transferred element: its hash strings, state, MIME type, error text and size, the
 * clean, skipped and cache flags, and the last progress figures given; getters exist only for the
 * cache flag and the progress figures.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of one element transferred by a storage task.
 */
public class AuditStorageElement extends Audit {

	private String bucketHash;
	private String bucketElementHash;
	private String state;
	private String mimeType;
	private String error;
	/**
	 * Long, so null while the size is unknown.
	 */
	private Long size;
	private boolean storageClean;
	private boolean skipped;
	/**
	 * Boolean with three states: null when never set, as well as true and false.
	 */
	private Boolean cacheIncluded;
	/**
	 * Each progress setter overwrites its field and nothing here adds values up:
	 * setBytesTransferred(4096) followed by setBytesTransferred(8192) leaves 8192.
	 */
	private long bytesTransferred;
	private int bytesPerSecond;
	private short transferRate;

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public void setBucketElementHash(String bucketElementHash) {
		this.bucketElementHash = bucketElementHash;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setStorageClean(boolean storageClean) {
		this.storageClean = storageClean;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public Boolean getCacheIncluded() {
		return cacheIncluded;
	}

	public void setCacheIncluded(Boolean cacheIncluded) {
		this.cacheIncluded = cacheIncluded;
	}

	public long getBytesTransferred() {
		return bytesTransferred;
	}

	public void setBytesTransferred(long bytesTransferred) {
		this.bytesTransferred = bytesTransferred;
	}

	public int getBytesPerSecond() {
		return bytesPerSecond;
	}

	public void setBytesPerSecond(int bytesPerSecond) {
		this.bytesPerSecond = bytesPerSecond;
	}

	public short getTransferRate() {
		return transferRate;
	}

	public void setTransferRate(short transferRate) {
		this.transferRate = transferRate;
	}
}
