/*
 * Export result carrying per-type counters and the exported bytes.
 */
package co.melnoria.projects.data.movement;

import java.util.Map;

public class DataExportResult extends AbstractDataMoveResult<DataExportContext> {
	
	private byte[] buffer;
	
	private Map<DataType, Integer> counters;
	
	public Map<DataType, Integer> getCounters() {
		return counters;
	}
	
	public byte[] getBuffer() {
		return buffer;
	}
	
	public DataExportResult(DataExportContext context) {
		super(context);
	}
	
	/**
	 * Leaves the code at 0 from construction and returns this, so the call can chain from the
	 * constructor.
	 */
	public DataExportResult ok(Map<DataType, Integer> counters, byte[] buffer) {
		this.counters = counters;
		this.buffer = buffer;

		return this;
	}
	
	/**
	 * Sets the same failure code 12 as the base class and stores the counters passed in.
	 */
	public DataExportResult ko(Map<DataType, Integer> counters, Throwable error) {
		this.code = 12;
		this.counters = counters;
		this.error = error;
		
		return this;
	}
	
}
