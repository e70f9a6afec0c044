/*
 * Looks up a setting as a system property, falling back to environment variables.
 */
package co.melnoria.components.shared.io;

public class BasicEnvironment {

	public static String getProperty(final String key) {
		return getProperty(key, null);
	}

	public static String getProperty(final String key, final String def) {
		// The lookup order is the system property, then the key with dots as underscores, then its
		// upper-case form, then its lower-case form, then def; for example "a.b" tries a_b, then
		// A_B.
		return System.getProperty(key, System.getenv().getOrDefault(key.replace(".", "_"), System.getenv().getOrDefault(key.toUpperCase().replace(".", "_"), System.getenv().getOrDefault(key.toLowerCase().replace(".", "_"), def))));
	}
}
