package co.melnoria.plantview.taglibs.menu.tags;

import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Writes one li, linked when an action is set, holding the evaluated body. It must be nested
 * inside a breadcrumb tag.
 */
public class CrumbTag extends SimpleTagSupport {
	private StringWriter evalBody = new StringWriter();
	/**
	 * This is the StringWriter's own buffer, so whatever the body writes into evalBody is read
	 * here, and setLength(0) clears both.
	 */
	private StringBuffer buffer = evalBody.getBuffer();
	protected PageContext pageContext;
	protected Writer writer;
	private String action;

	/**
	 * Sets the target URL
	 * @param action valid URL pattern, i.e: /contextPath/path/to/action or context relative
	 * URL pattern.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Loads pageContext and writer instances
	 */
	protected void resolvePageContext() {
		if (pageContext == null) {
			pageContext = (PageContext) getJspContext();
			writer = pageContext.getOut();
		}
	}

	@Override
	public void doTag() throws JspException, IOException {
		resolvePageContext();

		// make sure this tag is enclosed in a BreadcrumbTag
		BreadcrumbTag parent = (BreadcrumbTag) findAncestorWithClass(this,
				BreadcrumbTag.class);

		if (parent == null) {
			throw new JspTagException(
					"The 'crumb' is not enclosed by a 'Breadcrumb' tag");
		}

		JspFragment body = getJspBody();
		if (body == null) {
			throw new JspTagException("The 'crumb' tag is used without a body");
		}

		// The body is fully evaluated before the li is opened. If evaluation fails, no partial
		// item is written.
		try {
			// Read the generated body into the writer
			SimpleTagBodyHandler.getBuffer(body, evalBody);

			// start a new item
			startItem();

			// write link if necessary
			if (this.action != null) {
				writer.write("<a href=\"");
				// The action is written exactly as given, with no context path prepended.
				writer.write(this.action);
				writer.write("\">");
			}

			// write contents
			writer.write(this.buffer.toString());

			// close link if necessary
			if (action != null) {
				writer.write("</a>");
			}

			// end current item
			endItem();
		} finally {
			// Cleared so the next call on this instance starts with no link and an empty body.
			action = null;
			this.buffer.setLength(0);
		}
	}

	private void startItem() throws IOException {
		writer.write("<li>");
	}

	private void endItem() throws IOException {
		writer.write("</li>");
	}
}
