/*
 * Keeps a converter task's state, error text and mode, all as plain strings set one by one.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of a recap converter task.
 */
public class AuditRecapConverter extends Audit {

	private String taskState;
	private String error;
	private String mode;

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
