/*
 * Bean recording how one analyzer task ended and which options it ran with. Like Audit, it
 * declares setters only and no getters.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of an analyzer task.
 */
public class AuditAnalyzer extends Audit {

	private String taskState;
	/**
	 * taskState and error are plain strings rather than enums, so any text the caller gives is
	 * kept.
	 */
	private String error;
	private boolean complete;
	private boolean deleteMissing;
	private boolean cleanPluginFolder;
	private boolean scanModule;

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public void setDeleteMissing(boolean deleteMissing) {
		this.deleteMissing = deleteMissing;
	}

	public void setCleanPluginFolder(boolean cleanPluginFolder) {
		this.cleanPluginFolder = cleanPluginFolder;
	}

	public void setScanModule(boolean scanModule) {
		this.scanModule = scanModule;
	}
}
