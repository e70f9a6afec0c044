package co.melnoria.plantview.taglibs.general;

import java.util.Set;

import org.springframework.web.util.HtmlUtils;

/**
 * A tag that collects <code>option</code>s from its child tags.
 */
public interface HasOptions {

	void addOption(Option option);

	/**
	 * An <code>option</code> of a <code>select</code>.
	 */
	class Option {

		private final String value;
		private final String label;
		private final String title;

		public Option(String value, String label) {
			this(value, label, null);
		}

		public Option(String value, String label, String title) {
			this.value = value;
			this.label = label;
			this.title = title;
		}

		/**
		 * @param selectedValues the values of the selected options
		 * @return the <code>option</code> element, its texts HTML-escaped
		 */
		public String toHtml(Set<String> selectedValues) {
			StringBuilder html = new StringBuilder("<option");
			if (value != null) {
				html.append(" value=\"").append(HtmlUtils.htmlEscape(value)).append("\"");
			}
			if (title != null) {
				html.append(" title=\"").append(HtmlUtils.htmlEscape(title)).append("\"");
			}
			if (selectedValues.contains(value != null ? value : label)) {
				html.append(" selected=\"selected\"");
			}
			html.append(">");
			if (label != null) {
				html.append(HtmlUtils.htmlEscape(label));
			}
			return html.append("</option>").toString();
		}
	}
}
