/*
 * Describes one scan being converted, keyed by an E57PvzTaskElementId, with its scan name, point
 * count and target output type on top of the inherited task-element fields. fromScanElement builds
 * an element in INIT state from an analyzer scan entry, taking the bucket names from the scan
 * file's path. The bucket getters and toPrettyString read through the id, so they need the id to
 * be set first.
 */
package co.melnoria.plantview.local.components.e57pvz.domain;

import co.melnoria.plantview.local.components.e57pvz.io.AnalyzerResponse;
import co.melnoria.tasks.domain.util.TaskElement;

/**
 * E57 task element
 */
public class E57PvzTaskElement extends TaskElement<E57PvzTaskElementId> {
	/** Scan name */
	private String scanName;
	/** Point count */
	private int pointCount;
	/** Output type */
	private OutputType outputType;
	
	/**
	 * Output type
	 */
	public enum OutputType {
		PVZ,
		VPZ
	}

	/* Getters & Setters */

	public String getScanName() {
		return scanName;
	}

	public void setScanName(String scanName) {
		this.scanName = scanName;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public OutputType getOutputType() {
		return outputType;
	}

	public void setOutputType(OutputType outputType) {
		this.outputType = outputType;
	}
	
	/* Delegate */

	public String getBucketFolder() {
		// The folder is the id's bucketHash, which fromScanElement fills with the name of the scan
		// file's parent directory.
		return id.getBucketHash();
	}

	public String getBucketElementName() {
		return id.getBucketElementHash();
	}

	public int getScanIndex() {
		return id.getScanIndex();
	}

	/* Build methods */
	
	public String toPrettyString() {
		return toPrettyString(true, null);
	}
	
	/**
	 * Builds "/folder/element[index]", and adds " [scanName]" when complete is true. For example,
	 * folder "abc", element "site.e57", index 2 and name "North" give "/abc/site.e57[2] [North]".
	 */
	public String toPrettyString(boolean complete, String sep) {
		StringBuilder b = new StringBuilder();
		b.append("/").append(getBucketFolder());
		b.append("/").append(getBucketElementName());
		b.append("[").append(getScanIndex()).append("]");
		if (complete) b.append(" [").append(getScanName()).append("]");
		
		return b.toString();
	}
	
	public static E57PvzTaskElement fromScanElement(String taskId, String projectId, AnalyzerResponse.ScanElement scanElement, OutputType outputType) {
		E57PvzTaskElementId id = new E57PvzTaskElementId();
		id.setProjectId(projectId);
		id.setTaskId(taskId);
		// For a scan at /root/abc/site.e57, the bucket hash becomes "abc" and the element hash
		// becomes "site.e57". Several scans inside the same file share both hashes and differ only
		// by scan index.
		id.setBucketHash(scanElement.getPath().getParent().getFileName().toString());
		id.setBucketElementHash(scanElement.getPath().getFileName().toString());
		id.setScanIndex(scanElement.getIndex());
		
		E57PvzTaskElement taskElement = new E57PvzTaskElement();
		taskElement.id = id;
		taskElement.scanName = scanElement.getName();
		taskElement.pointCount = scanElement.getPointCount();
		taskElement.outputType = outputType;
		// Every new element starts in INIT, so later state changes such as FAILED start from a
		// known value.
		taskElement.state = TaskElement.State.INIT;
		
		return taskElement;
	}
	
	/* Default toString */

	@Override
	public String toString() {
		// Null fields are left out entirely instead of printed as "null". pointCount is a
		// primitive and is always printed.
		return "E57PvzTaskElement ["
				+ (scanName != null ? "scanName=" + scanName + ", " : "")
				+ "pointCount=" + pointCount + ", "
				+ (outputType != null ? "outputType=" + outputType + ", " : "")
				+ (id != null ? "id=" + id + ", " : "")
				+ (bucketElementName != null ? "bucketElementName=" + bucketElementName + ", " : "")
				+ (initDate != null ? "initDate=" + initDate + ", " : "")
				+ (endDate != null ? "endDate=" + endDate + ", " : "")
				+ (state != null ? "state=" + state + ", " : "")
				+ (message != null ? "message=" + message + ", " : "")
				+ (stackTrace != null ? "stackTrace=" + stackTrace: "")
				+ "]";
	}
}
