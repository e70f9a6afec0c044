package co.melnoria.components.auditing.domain;

/**
 * Audit of one scene processed by a recap converter task.
 */
public class AuditRecapConverterElement extends Audit {

	private String action;
	private String bucketHash;
	private String bucketElementHash;
	private String sceneId;
	private String sceneName;
	private String idCache;
	private String groupMapIdCache;
	private String defaultMapIdCache;
	private String state;
	private String error;

	public void setAction(String action) {
		this.action = action;
	}

	public void setBucketHash(String bucketHash) {
		this.bucketHash = bucketHash;
	}

	public void setBucketElementHash(String bucketElementHash) {
		this.bucketElementHash = bucketElementHash;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public void setIdCache(String idCache) {
		this.idCache = idCache;
	}

	public void setGroupMapIdCache(String groupMapIdCache) {
		this.groupMapIdCache = groupMapIdCache;
	}

	public void setDefaultMapIdCache(String defaultMapIdCache) {
		this.defaultMapIdCache = defaultMapIdCache;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setError(String error) {
		this.error = error;
	}
	private Build build;

	/**
	 * Starts following the copy of the scene files.
	 *
	 * @param totalBytes bytes to copy
	 * @param target where the files are copied to
	 */
	public void auditBuildStart(long totalBytes, String target) {
		this.build = new Build(totalBytes, target);
	}

	public void auditBuildSync(long bytesCopied, long bytesPerSecond, short rate) {
		build.bytesCopied = bytesCopied;
		build.bytesPerSecond = bytesPerSecond;
		build.rate = rate;
	}

	public void auditBuildFileStart(String fileName) {
		build.fileName = fileName;
	}

	public void auditBuildFileEnd() {
		auditBuildFileStart(null);
	}

	public void auditBuildClean() {
		this.build = null;
	}

	/**
	 * @return the progress of the copy running now, <code>null</code> when none runs
	 */
	public Object auditBuild() {
		return build;
	}

	/**
	 * Progress of the copy of the scene files (shown while the element is working).
	 */
	public static class Build {
		private final long totalBytes;
		private final String target;
		private volatile long bytesCopied;
		private volatile long bytesPerSecond;
		private volatile short rate;
		private volatile String fileName;

		Build(long totalBytes, String target) {
			this.totalBytes = totalBytes;
			this.target = target;
		}

		public long getTotalBytes() {
			return totalBytes;
		}

		public String getTarget() {
			return target;
		}

		public long getBytesCopied() {
			return bytesCopied;
		}

		public long getBytesPerSecond() {
			return bytesPerSecond;
		}

		public short getRate() {
			return rate;
		}

		public String getFileName() {
			return fileName;
		}
	}
}
