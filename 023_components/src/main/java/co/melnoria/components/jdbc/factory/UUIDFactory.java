package co.melnoria.components.jdbc.factory;

import java.util.UUID;

/**
 * Identifiers of rows.
 */
public final class UUIDFactory {

	/**
	 * @return the 128 bits of a random UUID as 32 hexadecimal digits (no dashes)
	 */
	public static String significantBits() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private UUIDFactory() {
	}
}
