/*
 * Renders the tag's body into text and passes it to the closest enclosing tag implementing
 * HasDataContent through setDataContent; a missing ancestor or body raises JspTagException.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.common;

import co.melnoria.plantview.taglibs.smartadmin.HasDataContent;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DataContentTag extends SimpleTagSupport {

	private StringWriter evalBody = new StringWriter();

	/**
	 * The StringWriter's own backing buffer, so text the body writes into evalBody is read and
	 * cleared through this field.
	 */
	private StringBuffer buffer = evalBody.getBuffer();

	@Override
	public void doTag() throws JspException, IOException {
		HasDataContent parent = (HasDataContent) findAncestorWithClass(this, HasDataContent.class);
		if (parent == null) {
			throw new JspTagException("The 'data_content' is not enclosed by a 'HasDataConent' tag");
		}

		JspFragment body = getJspBody();
		if (body == null) {
			throw new JspTagException("The 'data_content' tag is used without a body");
		}

		try {
			body.invoke(evalBody);
			parent.setDataContent(this.buffer.toString());
		} finally {
			// Cleared even when invoke or the setter throws, so a later call on this instance does
			// not start with leftover text.
			this.buffer.setLength(0);
		}
	}
}
