package co.melnoria.components.i18n;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Messages of the application in the locale of the current thread ({@link LocaleContextHolder}).
 */
@Component("i18nMessages")
public class I18nMessages {

	@Autowired
	private MessageSource messageSource;

	/**
	 * @return the message, the code itself when there is none
	 */
	public String getMessage(String code) {
		return getMessage(code, null);
	}

	/**
	 * @return the message with its arguments, the code itself when there is none
	 */
	public String getMessage(String code, Object[] args) {
		return messageSource.getMessage(code, args, code, LocaleContextHolder.getLocale());
	}

	/**
	 * @return the message of the code, else the one of the other code
	 */
	public String getMessageOrElse(String code, String elseCode) {
		String message = messageSource.getMessage(code, null, null, LocaleContextHolder.getLocale());
		return message != null ? message : getMessage(elseCode);
	}
}
