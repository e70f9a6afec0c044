/*
 * Unchecked base for import failures, carrying the DataImportContext in effect when it was raised
 * so handlers can read it back through getImportContext.
 */
package co.melnoria.projects.data.movement.exception;

import co.melnoria.projects.data.movement.DataImportContext;

public class ImportException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;

	private DataImportContext context;
	
	public DataImportContext getImportContext() {
		return context;
	}

	public ImportException(DataImportContext context, String message, Throwable cause) {
		super(message, cause);
		this.context = context;
	}
	
	public ImportException(DataImportContext context, String message) {
		super(message);
		this.context = context;
	}
	
	/**
	 * Throwable sets the message to the cause's toString, or null when the cause is null.
	 */
	public ImportException(DataImportContext context, Throwable cause) {
		super(cause);
		this.context = context;
	}
	
}
