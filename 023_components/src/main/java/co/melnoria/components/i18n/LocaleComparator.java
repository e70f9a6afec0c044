package co.melnoria.components.i18n;

import java.util.Locale;
import java.util.Objects;

/**
 * Compares locales as languages offered to a user.
 */
public final class LocaleComparator {

	/**
	 * @return whether both have the same language and, when both name one, the same country
	 *         (<code>de</code> matches <code>de_DE</code>, <code>en_GB</code> does not match <code>en_US</code>)
	 */
	public static boolean equals(Locale a, Locale b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (!Objects.equals(a.getLanguage(), b.getLanguage())) {
			return false;
		}
		return a.getCountry().isEmpty() || b.getCountry().isEmpty() || a.getCountry().equals(b.getCountry());
	}

	private LocaleComparator() {
	}
}
