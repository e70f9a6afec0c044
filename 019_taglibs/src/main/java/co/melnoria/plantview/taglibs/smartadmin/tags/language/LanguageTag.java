/*
 * Renders a language selector dropdown as HTML. It reads the language context that
 * LanguageAdapterFilter stores as a request attribute, and it marks the language matching the
 * current Spring locale as selected. Each item links back to the current page with the language
 * parameter set to that item's locale. doTag drives the work: resolveSelected picks the current
 * language, resolveArguments splits the disabled list, and addImage and addLanguageAnchor append
 * markup to one StringBuilder that is written out once. After each invocation the finally block
 * restores cssClass, imageBlank and parameter to their defaults and clears selectedClass.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.language;

import co.melnoria.components.i18n.LocaleComparator;
import co.melnoria.components.i18n.domain.Language;
import co.melnoria.components.i18n.web.filter.LanguageAdapterFilter;
import co.melnoria.plantview.taglibs.general.functions.CommonFunctions;
import co.melnoria.plantview.taglibs.i18n.functions.I18nFunctions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;

public class LanguageTag extends SimpleTagSupport {

	private static final Logger logger = LoggerFactory.getLogger(LanguageTag.class);

	/**
	 * Starts equal to DEFAULT_CSS_CLASS, and recycle restores it to that value after each
	 * invocation.
	 */
	private String cssClass = "header-dropdown-list hidden-xs";

	/**
	 * When null, the span holding the selected language's description is written without a class
	 * attribute.
	 */
	private String selectedClass = null;

	/**
	 * Appended after the context path as every flag image's src, e.g. "/app" + "/img/blank.gif";
	 * the flag itself comes from the CSS class returned by Language.getImage.
	 */
	private String imageBlank = "/img/blank.gif";
	/**
	 * Name of the query parameter that carries the chosen locale in each item link.
	 */
	private String parameter = "language";
	/**
	 * Passed to I18nFunctions.resolveArguments to split the disabled attribute into separate
	 * values.
	 */
	private String argumentSeparator = ",";

	/**
	 * Raw attribute value, turned into an array on every invocation by resolveArguments.
	 */
	private Object disabled;

	/**
	 * The list of locales separated by {@link #argumentSeparator} to disable in the language tag.
	 * Eg. if a language's locale contains any of these values, then that language will be disabled
 	 *
	 * @param disabled
	 */
	public void setDisabled(Object disabled) {
		this.disabled = disabled;
	}

	/**
	 * Fallbacks used by recycle, and by doTag when cssClass is null.
	 */
	public static final String DEFAULT_CSS_CLASS = "header-dropdown-list hidden-xs";
	public static final String DEFAULT_IMAGE_BLANK = "/img/blank.gif";
	public static final String DEFAULT_LANGUAGE_PARAMETER = "language";
	public static final String DEFAULT_ARGUMENT_SEPARATOR = ",";

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void setImageBlank(String imageBlank) {
		this.imageBlank = imageBlank;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public void setSelectedClass(String selectedClass) {
		this.selectedClass = selectedClass;
	}

	@Override
	public void doTag()
			throws JspException, IOException {
		// The cast assumes a servlet JSP context, which is needed for the context path and the
		// request.
		PageContext pageContext = (PageContext) getJspContext();
		String contextPath = pageContext.getServletContext().getContextPath();
		StringBuilder buffer = new StringBuilder();

		try {
			LanguageAdapterFilter.LanguageContext ctx =
					(LanguageAdapterFilter.LanguageContext) (pageContext.getRequest().getAttribute(LanguageAdapterFilter.LANGUAGE_CONTEXT));

			// Without the filter's context there are no languages to list, so the tag returns
			// before writing anything.
			if (ctx == null) {
				logger.warn("missing language context. Did you forget to configure 'LanguageAdapterFilter'");
				// write nothing when the filter is not configured
				return;
			}

			Language selected = resolveSelected(ctx);
			Object[] disabledArray = resolveArguments(this.disabled);

			// Null only when the context holds no languages; then nothing is written.
			if (selected == null) {
				return;
			}

			buffer.append("<ul class=\"").append(cssClass == null ?DEFAULT_CSS_CLASS:cssClass).append("\">");
			buffer.append("<li>");
			buffer.append("<a href=\"#\" class=\"dropdown-toggle\" data-toggle=\"dropdown\">");
			addImage(buffer, selected, contextPath);
			buffer.append("<span").append(selectedClass==null ? "":" class=\"".concat(selectedClass).concat("\""));
			buffer.append(">").append(" ").append(selected.getDescription()).append(" ").
					append("</span>");
			buffer.append("<i class=\"fa fa-angle-down\"></i>");
			buffer.append("</a>");
			buffer.append("<ul class=\"dropdown-menu pull-right\">");

			// A language is disabled when its locale string contains any disabled value, e.g. "de"
			// disables both "de" and "de_AT".
			for (Language language : ctx.getPriorityOrderedLanguages()) {
				boolean disabled = false;
				if (disabledArray != null) {
					for(int i=0;i<disabledArray.length;i++) {
						if (language.getLocale().toString().contains(disabledArray[i].toString())) {
							disabled = true;
							break;
						}
					}
				}
				// Disabled wins over active: a disabled selected language gets class "disabled"
				// and no link.
				addLanguageAnchor(buffer, language, selected.equals(language), disabled, contextPath);
			}

			buffer.append("</ul>");
			buffer.append("</li>");
			buffer.append("</ul>");

			// Output happens only here, so an exception while building the markup leaves the page
			// without a partial dropdown.
			pageContext.getOut().write(buffer.toString());
		} finally {
			// The finally block also runs on the early returns, so the reset happens even when no
			// context or language is found.
			buffer = null;
			selectedClass = null;
			recycle();
		}
	}

	/**
	 * Returns the first language, in priority order, whose locale LocaleComparator treats as equal
	 * to the current locale. Otherwise it returns the first language in the list, and null only if
	 * the list is empty.
	 */
	private Language resolveSelected(LanguageAdapterFilter.LanguageContext ctx) {
		Locale current = LocaleContextHolder.getLocale();

		if (!ctx.getPriorityOrderedLanguages().isEmpty()) {
			for (Language language : ctx.getPriorityOrderedLanguages()) {
				if (LocaleComparator.equals(current, language.getLocale())) {
					if (logger.isDebugEnabled()) {
						logger.debug("language matches locale=" + current + ", language=" + language);
					}
					return language;
				}
			}

			final Language language = ctx.getPriorityOrderedLanguages().iterator().next();
			if (logger.isDebugEnabled()) {
				logger.debug("language not found, language with highest priority assumed, language=" + language);
			}
			return language;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("language not found");
		}
		return null;
	}

	private void addLanguageAnchor(StringBuilder buffer, Language language, boolean active, boolean disabled, String contextPath) {
		buffer.append("<li");
		if (disabled)
			buffer.append(" class=\"disabled\"");
		else
			buffer.append(active?" class=\"active\"":"");
		buffer.append(">");
		buffer.append("<a");

		if (!disabled) {
			//disabled languages get no href

			buffer.append(" href=\"?");

			HttpServletRequest request =
					(HttpServletRequest) (((PageContext) getJspContext()).getRequest());
			// The current query string is kept in each link so that switching the language stays
			// on the same page state.
			String queryString = request.getQueryString();

			if (queryString != null && !queryString.isEmpty()) {

				Map<String, List<String>> queryMap = CommonFunctions.splitQueryString(queryString);

				// Any existing value of the language parameter is dropped, and the remaining
				// entries are rebuilt with queryMapToString, so the new locale is the one appended
				// below.
				if (queryMap.remove(parameter) != null) {
					queryString = CommonFunctions.queryMapToString(queryMap);
				}

				// After the removal the query may be empty, e.g. when it held only "language=de";
				// then no "&" is added.
				if (!queryString.isEmpty()) {
					buffer.append(escapeAttribute(queryString));
					buffer.append("&");
				}
			}

			// The value is the locale's toString form, e.g. "en_US".
			buffer.append(parameter).
					append("=").
					append(language.getLocale()).
					append("\"");
		}

		buffer.append(">");
		addImage(buffer, language, contextPath);
		buffer.append(" ").append(language.getDescription());
		buffer.append("</a>");
		buffer.append("</li>");
	}

	/**
	 * Replaces the five HTML-special characters with entities so the value cannot close the href
	 * attribute, e.g. a"b becomes a&quot;b. All other characters pass through unchanged.
	 */
	private static String escapeAttribute(String value) {
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private void addImage(StringBuilder buffer, Language language, String contextPath) {
		buffer.append("<img src=\"").append(contextPath).append(imageBlank).append("\"");
		buffer.append(" class=\"").append(language.getImage()).append("\"");
		buffer.append(" alt=\"").append(language.getDescription()).append("\"");
		buffer.append(">");
	}

    /**
     * Protected so a subclass can change how the disabled attribute is split.
     */
    protected Object[] resolveArguments(Object arguments) throws JspException {
        return I18nFunctions.resolveArguments(arguments, argumentSeparator);
    }

	/**
	 * Only these three fields get their defaults back here; selectedClass is cleared separately in
	 * doTag.
	 */
	private void recycle() {
		cssClass = DEFAULT_CSS_CLASS;
		imageBlank = DEFAULT_IMAGE_BLANK;
		parameter = DEFAULT_LANGUAGE_PARAMETER;
	}
}
