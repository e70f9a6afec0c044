/*
 * Picks zip4j compression settings for a MIME type from a map of types to either STORE or DEFLATE.
 * Each lookup builds a fresh ZipParameters object.
 */
package co.melnoria.plantview.local.components.storage.utils;

import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class MimeTypeCompressionRegistry {

	public ZipParameters getParametersOrDefault(String mimeType) {
		// A type not in the map falls back to DEFLATE. A null key does too, since HashMap accepts
		// null.
		PARAM_TYPES type = registry.getOrDefault(mimeType, PARAM_TYPES.DEFLATE);
		switch (type) {
		case STORE:
			// STORE writes entries uncompressed; the level is set only to fill the field.
			return buildParameters(CompressionMethod.STORE, CompressionLevel.FASTEST);
		case DEFLATE:
		default:
			return buildParameters(CompressionMethod.DEFLATE, CompressionLevel.NORMAL);
		}
	}

	private Map<String, PARAM_TYPES> registry = new HashMap<String, PARAM_TYPES>();
	
	private ZipParameters buildParameters(CompressionMethod compressionMethod, CompressionLevel compressionLevel) {
		// A new object on every call, so a caller changing the result does not affect later calls.
		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(compressionMethod);
		parameters.setCompressionLevel(compressionLevel);
		return parameters;
	}
	
	enum PARAM_TYPES {
		STORE,
		DEFLATE
	}
	
}
