/*
 * Turns a scan name into a sanitized base file name, using "unknown" whenever the name is null.
 */
package co.melnoria.plantview.local.components.e57pvz.io;

import co.melnoria.components.shared.Utils;

import java.util.Optional;

public final class ScanFileNames {

	private ScanFileNames() {
	}

	public static String baseName(final String scanName) {
		return Utils.FileName.sanitize(Optional.ofNullable(scanName).orElse("unknown"));
	}

}
