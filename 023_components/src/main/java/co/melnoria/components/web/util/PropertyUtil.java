package co.melnoria.components.web.util;

import org.springframework.beans.PropertyAccessorFactory;

/**
 * Reads bean properties and parses request values.
 */
public final class PropertyUtil {

	/**
	 * @param property a property path, e.g. <code>id</code> or <code>owner.name</code>
	 * @return the value, <code>null</code> for a <code>null</code> bean or property
	 */
	public static Object getProperty(Object bean, String property) {
		return bean == null || property == null ? null : PropertyAccessorFactory.forBeanPropertyAccess(bean).getPropertyValue(property);
	}

	/**
	 * @return the integer, <code>null</code> when the text is empty or not an integer
	 */
	public static Integer parseInteger(String text) {
		if (text == null || text.isBlank()) {
			return null;
		}
		try {
			return Integer.valueOf(text.trim());
		} catch (NumberFormatException x) {
			return null;
		}
	}

	private PropertyUtil() {
	}
}
