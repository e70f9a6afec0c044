/*
 * Renders the tag's body into text and hands it to the closest enclosing HasDataOriginalTitle tag
 * through setDataOriginalTitle; a missing ancestor or body raises JspTagException.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.common;

import co.melnoria.plantview.taglibs.smartadmin.HasDataOriginalTitle;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DataOriginalTitleTag extends SimpleTagSupport {

	private StringWriter evalBody = new StringWriter();

	private StringBuffer buffer = evalBody.getBuffer();

	@Override
	public void doTag() throws JspException, IOException {
		// Searches up the tag tree, not just the direct parent, so other tags may sit between this
		// one and the tag that receives the title.
		HasDataOriginalTitle parent = (HasDataOriginalTitle) findAncestorWithClass(this, HasDataOriginalTitle.class);
		if (parent == null) {
			throw new JspTagException("The 'data_title' is not enclosed by a 'HasDataOriginalTitle' tag");
		}

		JspFragment body = getJspBody();
		if (body == null) {
			throw new JspTagException("The 'data_title' tag is used without a body");
		}

		try {
			body.invoke(evalBody);
			parent.setDataOriginalTitle(this.buffer.toString());
		} finally {
			// Emptied in finally, so text from a failed invocation is not put in front of the next
			// one on this instance.
			this.buffer.setLength(0);
		}
	}
}
