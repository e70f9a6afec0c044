package co.melnoria.plantview.taglibs.i18n.functions;

import co.melnoria.components.i18n.LocaleOrientation;
import co.melnoria.components.i18n.MessageSourceProvider;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * The i18n functions.
 * 
 */
public class I18nFunctions {
	
	/**
	 * Gets the message identified by the code. No parameters are given to the message.
	 * See {@link MessageSourceProvider.MessageSourceHolder#getMessage(String)}.
	 * 
	 * @param code The code of the message.
	 * @return The found message or 'null' if absent.
	 */
	public static String msgget(String code) {
		return MessageSourceProvider.MessageSourceHolder.getMessage(code);
	}
	
	/**
	 * Gets the message identified by the code. The 'args' parameter can be the following : an Object, 
	 * an Object[], a delimited String of elements that will be transformed to an Object[] and passed to the 
	 * message.
	 * @param code The code of the message
	 * @param args The arguments of the message.
	 * @return The found message or 'null' if absent.
	 */
	public static String msgwith(String code, Object args) {
		// A String argument is split on commas, so "x,y" becomes two message arguments.
		return MessageSourceProvider.MessageSourceHolder.getMessage(code, resolveArguments(args, ","));
	}
	
	/**
	 * Will replace every character in jquery reserved character to prevent parsing errors.
	 * @param value
	 * @return The string with the reserved character replaced with '___'
	 */
	public static String replaceJquery(String value) {
		
		StringBuilder builder = new StringBuilder();	
		
		if (value != null) {
			for (int i = 0; i < value.length(); i++) {
			  char c = value.charAt(i);
			  // Each reserved character becomes three underscores, so "a.b c" gives "a___b___c";
			  // the result can be longer than the input, and null gives null.
			  if (" !\"#$%&'()+,.;=@[]^`{}~".contains(String.valueOf(c))) {
				  builder.append("___");
			  } else {
				  builder.append(value.charAt(i));
			  }
			}
			return builder.toString();
		}
		
		return null;
	}
	
	/**
	 * The decimal point.
	 * @return The decimal point.
	 */
	public static String decimalPoint() {
		// Matching is on Locale.toString(), such as "en_US"; a bare "en" or any unlisted locale
		// falls to the comma.
		switch (locale()) {
			case "en_US" : return ".";
			case "en_GB" : return ".";
			case "de_DE" : return ",";
			case "it_IT" : return ",";
			default: return ",";
		}
	}
	
	/**
	 * The locale.
	 * @return The locale.
	 */
	public static String locale() {
		return localeObject().toString();
	}
	
	/**
	 * The locale object.
	 * @return The locale object.
	 */
	public static Locale localeObject() {
		return LocaleContextHolder.getLocale();
	}
	
	public static String formatDate(Date date) {
		if (date != null) {
			// A new SimpleDateFormat per call keeps this non-thread-safe class unshared between
			// requests. A null date gives null.
			return new SimpleDateFormat(javaDateFormat(), LocaleContextHolder.getLocale()).format(date);
		}
		return null;
	}
	
	public static String formatDateTime(Date date) {
		if (date != null) {
			return new SimpleDateFormat(javaDateTimeFormat(), LocaleContextHolder.getLocale()).format(date);
		}
		return null;
	}
	
	public static String formatDateTimestamp(Date date) {
		if (date != null) {
			return new SimpleDateFormat(javaDateTimestampFormat(), LocaleContextHolder.getLocale()).format(date);
		}
		return null;
	}
	
	/**
	 * The format of dates for Java.
	 * @return The format of dates (Java).
	 */
	public static String javaDateFormat() {
		return javaDateFormat(locale());
	}
	
	/**
	 * The format of dates for Java.
	 * @return The format of dates (Java).
	 */
	public static String javaDateFormat(String locale) {
		// Unlisted locales fall back to the day/month/year pattern. A null locale makes the switch
		// throw NullPointerException.
		switch (locale) {
			case "en_US" : return "d MMM yyyy";
			case "en_GB" : return "dd/MM/yyyy";
			case "de_DE" : return "dd.MM.yyyy";
			case "it_IT" : return "dd/MM/yyyy";
			default: return "dd/MM/yyyy";
		}
	}
	
	public static String javaDateTimestampFormat() {
		return javaDateTimestampFormat(locale());
	}
	
	public static String javaDateTimestampFormat(String locale) {
		switch (locale) {
			case "en_US" : return "d MMM yyyy HH:mm:ss.SSS";
			case "en_GB" : return "dd/MM/yyyy HH:mm:ss.SSS";
			case "de_DE" : return "dd.MM.yyyy HH:mm:ss.SSS";
			// it_IT uses an unpadded hour with a dot, so 09:05:30.123 renders as "9.05:30.123".
			case "it_IT" : return "dd/MM/yyyy H.mm:ss.SSS";
			default: return "dd/MM/yyyy HH:mm:ss.SSS";
		}
	}
	
	public static String javaDateTimeFormat() {
		return javaDateTimeFormat(locale());
	}
	
	public static String javaDateTimeFormat(String locale) {
		switch (locale) {
			case "en_US" : return "d MMM yyyy HH:mm:ss";
			case "en_GB" : return "dd/MM/yyyy HH:mm:ss";
			case "de_DE" : return "dd.MM.yyyy HH:mm:ss";
			case "it_IT" : return "dd/MM/yyyy H.mm:ss";
			default: return "dd/MM/yyyy HH:mm:ss";
		}
	}
	
	/**
	 * The format of dates for Jquery UI.
	 * @return The format of dates (Jquery UI).
	 */
	public static String jquiDateFormat() {
		// jQuery UI patterns, where "yy" is a four-digit year and "M" a short month name. They
		// mirror the Java patterns above, so keep both tables in step.
		switch (locale()) {
			case "en_US" : return "d M yy";
			case "en_GB" : return "dd/mm/yy";
			case "de_DE" : return "dd.mm.yy";
			case "it_IT" : return "dd/mm/yy";
			default: return "dd/mm/yy";
		}
	}
	
	public static String jquiDateTimeFormat() {
		switch (locale()) {
			case "en_US" : return "d M yy HH:mm";
			case "en_GB" : return "dd/mm/yy HH:mm";
			case "de_DE" : return "dd.mm.yy HH:mm";
			case "it_IT" : return "dd/mm/yy H.mm";
			default: return "dd/mm/yy HH:mm";
		}
	}
	
	/**
	 * Gets the direction according to the current locale
	 * @return The direction according to the current locale (ltr or rtl)
	 */
	public static String direction() {
		// Any orientation other than RIGHT_TO_LEFT yields "ltr".
		return (LocaleOrientation.getOrientation(LocaleContextHolder.getLocale()) == LocaleOrientation.RIGHT_TO_LEFT) ? "rtl" : "ltr";
	}
	
	/**
	 * Turns a delimited String, an array, a collection or a single object into an argument array.
	 */
	public static Object[] resolveArguments(Object args, String argumentSeparator) {
		// "x,y" gives {"x", "y"} and "x" gives {"x"}. An Object[] is returned as the same array, a
		// Collection is copied to a new array, and null gives null, meaning no arguments.
		if (args instanceof String) {
			String[] stringArgs = StringUtils.delimitedListToStringArray((String) args, argumentSeparator);
			if (stringArgs.length == 1) {
				Object arg = stringArgs[0];
				if (arg != null && arg.getClass().isArray()) {
					return ObjectUtils.toObjectArray(arg);
				} else {
					return new Object[] {arg};
				}
			} else {
				return stringArgs;
			}
		} else if (args instanceof Object[]) {
			return (Object[]) args;
		} else if (args instanceof Collection) {
			return ((Collection<?>) args).toArray();
		} else if (args != null) {
			// Assume a single argument object
			return new Object[] {args};
		} else {
			return null;
		}
	}
}
