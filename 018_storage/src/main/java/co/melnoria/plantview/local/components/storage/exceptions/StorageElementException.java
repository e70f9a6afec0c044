/*
 * Processor failure tied to one StorageTaskElement, which is kept so that handlers can tell which
 * element failed.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class StorageElementException extends StorageProcessorException {
	private StorageTaskElement current;
	
	public StorageTaskElement getCurrent() {
		return current;
	}
	/**
	 * Check this before getCurrent, because every constructor accepts a null element.
	 */
	public boolean hasCurrent() {
		return current != null;
	}
	/**
	 * This constructor leaves the message and cause null, and only subclasses or classes in this
	 * package can call it.
	 */
	protected StorageElementException(StorageTaskElement current) {
		this.current = current;
	}
	public StorageElementException(StorageTaskElement current, String message) {
		super(message);
		this.current = current;
	}
	public StorageElementException(StorageTaskElement current, String message, Throwable cause) {
		super(message, cause);
		this.current = current;
	}
	public StorageElementException(StorageTaskElement current, Throwable cause) {
		super(cause);
		this.current = current;
	}
}
