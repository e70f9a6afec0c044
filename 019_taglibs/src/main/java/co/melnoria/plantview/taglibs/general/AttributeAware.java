package co.melnoria.plantview.taglibs.general;

import org.springframework.web.util.HtmlUtils;

/**
 * A tag that takes additional HTML attributes from its child tags.
 */
public interface AttributeAware {

	void addAttribute(Attribute attribute);

	/**
	 * An HTML attribute.
	 */
	class Attribute {

		private final String key;
		private final String value;

		public Attribute(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		/**
		 * @return <code>key="value"</code>, the value HTML-escaped
		 */
		@Override
		public String toString() {
			return key + "=\"" + (value == null ? "" : HtmlUtils.htmlEscape(value)) + "\"";
		}
	}
}
