/*
 * Audit of one project cleaner run: the final state, the error text, the deleteRestrict option and
 * the element and error counts, all set through setters only.
 */
package co.melnoria.components.auditing.domain;

/**
 * Audit of a project cleaner task.
 */
public class AuditCleaner extends Audit {

	private String taskState;
	private String errors;
	private boolean deleteRestrict;
	/**
	 * Primitive counts default to 0, so an audit whose counts were never set reads as zero
	 * elements and zero errors.
	 */
	private int totalElements;
	private int totalErrors;

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public void setErrors(String errors) {
		this.errors = errors;
	}

	public void setDeleteRestrict(boolean deleteRestrict) {
		this.deleteRestrict = deleteRestrict;
	}

	public void setTotalElements(int totalElements) {
		this.totalElements = totalElements;
	}

	public void setTotalErrors(int totalErrors) {
		this.totalErrors = totalErrors;
	}
}
