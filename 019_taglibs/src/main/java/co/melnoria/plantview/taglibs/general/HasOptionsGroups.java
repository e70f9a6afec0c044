package co.melnoria.plantview.taglibs.general;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.springframework.web.util.HtmlUtils;

/**
 * A tag that collects <code>optgroup</code>s from its child tags.
 */
public interface HasOptionsGroups {

	void addOptionsGroup(OptionsGroup optionsGroup);

	/**
	 * An <code>optgroup</code> of a <code>select</code>.
	 */
	class OptionsGroup {

		private String label;
		private List<HasOptions.Option> options = new ArrayList<>();

		public void setLabel(String label) {
			this.label = label;
		}

		public void addOption(HasOptions.Option option) {
			this.options.add(option);
		}

		public void setOptions(List<HasOptions.Option> options) {
			this.options = options;
		}

		/**
		 * @param selectedValues the values of the selected options
		 * @return the <code>optgroup</code> element with its options
		 */
		public String toHtml(Set<String> selectedValues) {
			StringBuilder html = new StringBuilder("<optgroup");
			if (label != null) {
				html.append(" label=\"").append(HtmlUtils.htmlEscape(label)).append("\"");
			}
			html.append(">");
			for (HasOptions.Option option : options) {
				html.append(option.toHtml(selectedValues));
			}
			return html.append("</optgroup>").toString();
		}
	}
}
