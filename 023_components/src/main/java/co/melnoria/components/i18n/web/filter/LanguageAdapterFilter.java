package co.melnoria.components.i18n.web.filter;

import co.melnoria.components.i18n.domain.Language;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Puts the languages offered to the user on each request, under {@link #LANGUAGE_CONTEXT}.
 */
public class LanguageAdapterFilter implements Filter {

	/** Request attribute holding the {@link LanguageContext}. */
	public static final String LANGUAGE_CONTEXT = LanguageAdapterFilter.class.getName() + ".LANGUAGE_CONTEXT";

	private final LanguageContext languageContext;

	/**
	 * @param languages the languages offered, the preferred one first
	 */
	public LanguageAdapterFilter(List<Language> languages) {
		this.languageContext = new LanguageContext(List.copyOf(languages));
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		request.setAttribute(LANGUAGE_CONTEXT, languageContext);
		chain.doFilter(request, response);
	}

	/**
	 * The languages offered to the user.
	 */
	public static class LanguageContext {
		private final List<Language> priorityOrderedLanguages;

		LanguageContext(List<Language> priorityOrderedLanguages) {
			this.priorityOrderedLanguages = priorityOrderedLanguages;
		}

		/**
		 * @return the languages, the preferred one first
		 */
		public List<Language> getPriorityOrderedLanguages() {
			return priorityOrderedLanguages;
		}
	}
}
