/*
 * Looks up a message by code, passing arguments built by I18nFunctions.resolveArguments with this
 * tag's separator. If an orElse code is set, it is tried when the first lookup gives null or
 * returns the code itself. The result is printed to the page when var is unset, and otherwise
 * stored as an attribute named var in the scope chosen by setAttribute. With no code the tag does
 * nothing, and recycle resets code, orElse, var and scope after each call.
 */
package co.melnoria.plantview.taglibs.i18n.tags;

import co.melnoria.components.i18n.MessageSourceProvider;
import co.melnoria.plantview.taglibs.i18n.functions.I18nFunctions;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The message Tag. This tag resolves the 'code' parameter using the message
 * source.
 * 
 */
public class MessageTag extends SimpleTagSupport {
	
	public static final String DEFAULT_ARGUMENT_SEPARATOR = ",";

	private String code;
	private String orElse;
	/**
	 * This may be a String split on argumentSeparator, an Object[], a Collection or a single
	 * object. null yields no arguments.
	 */
	private Object arguments;
	private String argumentSeparator = DEFAULT_ARGUMENT_SEPARATOR;
	private String var;
	private String scope = "page";

	public void setCode(String code) {
		this.code = code;
	}
	
	public void setOrElse(String orElse) {
		this.orElse = orElse;
	}

	public void setArguments(Object arguments) {
		this.arguments = arguments;
	}

	public void setArgumentSeparator(String argumentSeparator) {
		this.argumentSeparator = argumentSeparator;
	}
	
	public void setVar(String var) {
		this.var = var;
	}

	public void doTag() throws JspException, IOException {
		if (this.code != null) {

			try {
				// For example, "a,b" with the default separator becomes ["a","b"]. The same array
				// is reused for the orElse lookup.
				Object[] argumentsArray = resolveArguments(this.arguments);
				
				String message = MessageSourceProvider.MessageSourceHolder.getMessage(this.code, argumentsArray);
				
				// A lookup that echoes its own code is treated as a miss. For example, code "x.y"
				// returning "x.y" triggers the orElse lookup.
				if (this.orElse != null && (message == null || this.code.equals(message))) {
					message = MessageSourceProvider.MessageSourceHolder.getMessage(this.orElse, argumentsArray);
				}

				if (this.var != null) {
					setAttribute(message);
				} else {
					// If both lookups give null, JspWriter prints the text "null".
					getJspContext().getOut().print(message);
				}

			} finally {
				recycle();
			}
		}
	}
	
	/**
	 * Turns the scope name into a PageContext constant. Any name other than the four listed throws
	 * IllegalArgumentException before anything is stored.
	 */
	protected void setAttribute(String value) {
		int s;
		switch (this.scope) {
		case "page":
			s = PageContext.PAGE_SCOPE;
			break;
		case "request":
			s = PageContext.REQUEST_SCOPE;
			break;
		case "session":
			s = PageContext.SESSION_SCOPE;
			break;
		case "application":
			s = PageContext.APPLICATION_SCOPE;
			break;
		default:
			throw new IllegalArgumentException("Bad scope " + scope);
		}
		getJspContext().setAttribute(this.var, value, s);
	}

	protected Object[] resolveArguments(Object args) throws JspException {
		
		return I18nFunctions.resolveArguments(args, this.argumentSeparator);
	}
	
	private void recycle() {
		this.code = null;
		this.orElse = null;
		this.var = null;
		this.scope = "page";
	}
}
