/*
 * Download failure whose message pairs the expected checksum with the computed one.
 */
package co.melnoria.plantview.local.components.storage.exceptions;

public class DownloadChecksumMismatchException extends StorageProcessorException {
	public DownloadChecksumMismatchException(String expected, String computed) {
		// The message comes out as, for example, "expected=a1 - read=b2", and a null argument
		// makes concat throw.
		super("expected=".concat(expected).concat(" - read=").concat(computed));
	}		
}
