/*
 * Gathers tooltip attributes into a HasTooltip.TooltipHandler through its setters and hands that
 * handler to the nearest enclosing HasTooltip tag. A body, when present, replaces the title
 * attribute with its cleaned text. The handler is passed on only if the final title is non-empty.
 * recycle runs in finally and swaps in a new handler instead of clearing the old one, so the
 * object the parent now holds is not changed by this tag's later use.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasTooltip;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The tooltip support tag.
 * 
 */
public class TooltipSupportTag extends SimpleTagSupport {
	
	private StringWriter evalBody = new StringWriter();
	private StringBuffer buffer = evalBody.getBuffer();
	/**
	 * Each setter below forwards straight into this handler, which is the object the parent ends
	 * up with.
	 */
	private HasTooltip.TooltipHandler tooltip = new HasTooltip.TooltipHandler();

	public void setSelector(String selector) {
		this.tooltip.setSelector(selector);
	}

	public void setRel(String rel) {
		this.tooltip.setRel(rel);
	}

	public void setPlacement(String placement) {
		this.tooltip.setPlacement(placement);
	}

	public void setHtml(boolean html) {
		this.tooltip.setHtml(html);
	}

	public void setTitle(String title) {
		this.tooltip.setTitle(title);
	}

	public void setTitleDisabled(String titleDisabled) {
		this.tooltip.setTitleDisabled(titleDisabled);
	}

	public void setDisabled(boolean disabled) {
		this.tooltip.setDisabled(disabled);
	}
	
	public void setUseBody(boolean useBody) {
		this.tooltip.setUseBody(useBody);
	}

	@Override
	public void doTag() throws JspException, IOException {
		HasTooltip parent = (HasTooltip) findAncestorWithClass(this, HasTooltip.class);
		
		if (parent == null) {
			throw new JspTagException("The 'tooltip_support' tag is not enclosed by a 'HasTooltip' tag");
		}
		
		JspFragment body = getJspBody();

		// The title checked here can only have come from the title attribute, because the body has
		// not been read yet.
		if (body == null && this.tooltip.getTitle() == null) {
			throw new JspTagException("The 'tooltip' doesn't have a body or 'title' attribute");
		}
		
		try {
			if (body != null) {
				SimpleTagBodyHandler.getBuffer(body, evalBody);
				// The body text overrides any title attribute.
				this.tooltip.setTitle(SimpleTagBodyHandler.cleanBody(this.buffer.toString()));
			}

			// If the body cleans down to "", the parent gets no handler and no error is raised.
			if (this.tooltip.getTitle() != null && !this.tooltip.getTitle().isEmpty()) {
				parent.setTooltipHandler(this.tooltip);
			}
			
		} finally {
			recycle();
		}
	}
	
	private void recycle() {
		this.buffer.setLength(0);
		// A new instance, not a reset, because the parent keeps a reference to the old one.
		this.tooltip = new HasTooltip.TooltipHandler();
	}
}
