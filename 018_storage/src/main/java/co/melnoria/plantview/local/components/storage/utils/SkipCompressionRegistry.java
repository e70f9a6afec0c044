/*
 * Lists MIME types whose content skips compression: the ZIP, RAR and 7z types, fixed once in a
 * static block.
 */
package co.melnoria.plantview.local.components.storage.utils;

import co.melnoria.plantview.local.components.io.mimetype.MimeTypes;

import java.util.HashSet;
import java.util.Set;

public class SkipCompressionRegistry {

	private static final Set<String> registry = new HashSet<>();

	static {
		registry.add(MimeTypes.ZIP.mimeType());
		registry.add(MimeTypes.RAR.mimeType());
		registry.add(MimeTypes.X_7Z.mimeType());
	}

	public static boolean skip(MimeTypes mimeType) {
		return skip(mimeType.mimeType());
	}

	/**
	 * Exact, case-sensitive string match. Null returns false because HashSet accepts a null
	 * lookup.
	 */
	public static boolean skip(String mimeType) {
		return registry.contains(mimeType);
	}

	/**
	 * Private constructor keeps the class to static use only.
	 */
	private SkipCompressionRegistry() {
	}

}
