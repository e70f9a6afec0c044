/*
 * Builds one HasOptions.Option from value, label and title and adds it to the nearest enclosing
 * HasOptions tag. A body, when present, becomes the label. All three fields are cleared in
 * finally.
 */
package co.melnoria.plantview.taglibs.input.tags;

import co.melnoria.plantview.taglibs.general.HasOptions;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The option tag.
 * 
 */
public class OptionTag extends SimpleTagSupport {
	
	private String value;
	private String label;
	private String title;

	public void setValue(String value) {
		this.value = value;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void doTag() throws JspException, IOException {
		HasOptions parent = (HasOptions) findAncestorWithClass(this, HasOptions.class);
		
		if (parent == null) {
			throw new JspTagException("The 'option' is not enclosed by 'HasOption' tag");
		}
		
		JspFragment body = getJspBody();
		
		try {
			if (body != null) {
				// Unlike the title and tooltip tags, the body text is used without cleanBody, so
				// its whitespace is kept in the label.
				this.label = SimpleTagBodyHandler.getBuffer(body).toString();
			}
			
			// value, label and title may each still be null here. They are passed through as they
			// are.
			parent.addOption(new HasOptions.Option(this.value, this.label, this.title));
			
		} finally {
			this.value = null;
			this.label = null;
			this.title = null;
		}
	}
}
