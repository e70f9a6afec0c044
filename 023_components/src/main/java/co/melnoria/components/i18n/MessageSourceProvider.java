package co.melnoria.components.i18n;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Hands the message source of the application context to code that is not a bean (tags, functions).
 */
@Component
public class MessageSourceProvider implements MessageSourceAware {

	@Override
	public void setMessageSource(MessageSource messageSource) {
		MessageSourceHolder.messageSource = messageSource;
	}

	/**
	 * Static access to the messages in the locale of the current thread.
	 */
	public static class MessageSourceHolder {

		private static volatile MessageSource messageSource;

		/**
		 * @return the message, <code>null</code> when there is none
		 */
		public static String getMessage(String code) {
			return getMessage(code, null);
		}

		/**
		 * @return the message with its arguments, <code>null</code> when there is none
		 */
		public static String getMessage(String code, Object[] args) {
			MessageSource source = messageSource;
			return source == null ? null : source.getMessage(code, args, null, LocaleContextHolder.getLocale());
		}

		private MessageSourceHolder() {
		}
	}
}
