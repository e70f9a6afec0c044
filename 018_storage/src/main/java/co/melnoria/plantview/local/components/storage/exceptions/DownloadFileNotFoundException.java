/*
 * Element failure for a download whose file was not found; it keeps only the element, with no
 * message or cause.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

import co.melnoria.plantview.local.components.storage.domain.StorageTaskElement;

public class DownloadFileNotFoundException extends StorageElementException {
	public DownloadFileNotFoundException(StorageTaskElement current) {
		super(current);
	}
}
