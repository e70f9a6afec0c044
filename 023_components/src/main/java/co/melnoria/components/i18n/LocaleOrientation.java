/*
 * Maps a locale to one of two writing directions by asking AWT's ComponentOrientation, so callers
 * need no AWT type.
 */
package co.melnoria.components.i18n;

import java.awt.ComponentOrientation;
import java.util.Locale;

/**
 * Writing direction of a locale.
 */
public enum LocaleOrientation {

	LEFT_TO_RIGHT, RIGHT_TO_LEFT;

	/**
	 * @see ComponentOrientation#getOrientation(Locale)
	 */
	public static LocaleOrientation getOrientation(Locale locale) {
		return ComponentOrientation.getOrientation(locale).isLeftToRight() ? LEFT_TO_RIGHT : RIGHT_TO_LEFT;
	}
}
