package co.melnoria.components.string;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Texts for logs and messages.
 */
public final class FormatUtils {

	private static final String[] BYTE_UNITS = { "B", "KB", "MB", "GB", "TB", "PB", "EB" };

	/**
	 * @return <code>""</code> for one, <code>"s"</code> otherwise
	 */
	public static String plural(long n) {
		return plural(n, "s", "");
	}

	/**
	 * @return the singular form for one, the plural form otherwise
	 */
	public static String plural(long n, String pluralForm, String singularForm) {
		return n == 1 ? singularForm : pluralForm;
	}

	public static String padLeft(Object value, int size) {
		return StringUtils.leftPad(String.valueOf(value), size);
	}

	public static String padRight(Object value, int size) {
		return StringUtils.rightPad(String.valueOf(value), size);
	}

	/**
	 * Escapes a text for a JSON string literal.
	 *
	 * @return the escaped text, <code>null</code> for <code>null</code>
	 */
	@SuppressWarnings("deprecation")
	public static String jsonEscape(String text) {
		return StringEscapeUtils.escapeJson(text);
	}

	/**
	 * A byte count in the largest binary unit it reaches, e.g. <code>512 B</code>, <code>1.5 KB</code>.
	 */
	public static String formatByteUnits(long bytes) {
		if (Math.abs(bytes) < 1024) {
			return bytes + " B";
		}
		int unit = 0;
		double value = bytes;
		while (Math.abs(value) >= 1024 && unit < BYTE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.ROOT, "%.1f %s", value, BYTE_UNITS[unit]);
	}

	/**
	 * An elapsed time as <code>H:mm:ss.SSS</code>.
	 */
	public static String formatElapsedToEffectiveTime(long millis) {
		return DurationFormatUtils.formatDurationHMS(millis);
	}

	private FormatUtils() {
	}
}
