package co.melnoria.components.env;

import co.melnoria.components.shared.io.BasicEnvironment;

import org.apache.commons.lang3.SystemUtils;

/**
 * Static access to the settings of the running program.
 *
 * <p>A key is looked up as a system property first, then as an environment variable
 * (see {@link BasicEnvironment}: dots become underscores, as written, upper case, lower case).
 */
public final class Environment {

	public static String getProperty(String key) {
		return BasicEnvironment.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return BasicEnvironment.getProperty(key, defaultValue);
	}

	/**
	 * @return the integer value of the key, <code>null</code> when it is not set
	 */
	public static Integer getInteger(String key) {
		String value = getProperty(key);
		return value == null ? null : Integer.valueOf(value.trim());
	}

	public static int getInteger(String key, int defaultValue) {
		Integer value = getInteger(key);
		return value == null ? defaultValue : value;
	}

	public static long getLong(String key, long defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Long.parseLong(value.trim());
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	public static boolean isWindows() {
		return SystemUtils.IS_OS_WINDOWS;
	}

	public static boolean isUnix() {
		return SystemUtils.IS_OS_UNIX;
	}

	private Environment() {
	}
}
