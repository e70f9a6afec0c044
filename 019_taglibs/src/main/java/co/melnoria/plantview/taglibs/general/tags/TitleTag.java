/*
 * Passes a title up to the nearest enclosing HasTitle tag, taking it from the rendered body when
 * there is one and otherwise from the value attribute. The body is written into a StringWriter and
 * read back through that writer's own StringBuffer. The finally block clears both the buffer and
 * the title, so nothing carries into a later call on the same instance.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasTitle;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The title rendering tag.
 * 
 */
public class TitleTag extends SimpleTagSupport {
	
	private StringWriter evalBody = new StringWriter();
	/**
	 * This is the StringWriter's backing buffer, so setLength(0) on it also empties evalBody.
	 */
	private StringBuffer buffer = evalBody.getBuffer();
	private String title;
	
	public void setValue(String title) {
		this.title = title;
	}
	
	@Override
	public void doTag() throws JspException, IOException {
		HasTitle parent = (HasTitle) findAncestorWithClass(this, HasTitle.class);
		
		if (parent == null) {
			throw new JspTagException("The 'title' tag is not enclosed by a 'HasTitle' tag");
		}

		JspFragment body = getJspBody();

		// A body that renders to nothing still counts as present, so only a tag with neither a
		// body nor a value fails here.
		if (body == null && this.title == null) {
			throw new JspTagException("The 'title' doesn't have a body or 'title' attribute");
		}
		
		try {
			// When both are given, the body text overwrites the value attribute.
			if (body != null) {
				SimpleTagBodyHandler.getBuffer(body, evalBody);
				this.title = SimpleTagBodyHandler.cleanBody(this.buffer.toString());
			}
			
			parent.setTitle(this.title);
			
		} finally {
			this.buffer.setLength(0);
			this.title = null;
		}
	}
}
