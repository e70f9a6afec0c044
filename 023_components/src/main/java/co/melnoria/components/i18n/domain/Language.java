package co.melnoria.components.i18n.domain;

import java.util.Locale;

/**
 * A language offered to the user: its locale, its name and the CSS class of its flag.
 */
public class Language {

	private final Locale locale;
	private final String description;
	private final String image;

	public Language(Locale locale, String description, String image) {
		this.locale = locale;
		this.description = description;
		this.image = image;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}
}
