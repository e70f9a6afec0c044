/*
 * Renders the collapsible body of an accordion panel. The tag first captures its JSP body into a
 * buffer. It then writes an outer div whose id, collapse classes and dynamic attributes come from
 * the enclosing IsAccordionPanel, and an inner div that holds the captured text. It throws unless
 * it sits inside such a panel and has a body. The buffer and the per-use attributes are reset in a
 * finally block, so values from one invocation do not carry into the next.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.accordion;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.accordion.IsAccordionPanel;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;

import org.springframework.util.StringUtils;

/**
 * This tag creates the collapsible body of an accordion panel. 
 * 
 * <pre>
 * &lt;pv:accordion id="accordion-1"&gt;
 *     &lt;pv:accordionPanel id="panel_1"&gt;
 *         &lt;pv:panelHeader value="Toggle"/&gt;
 *         &lt;pv:panelBody&gt;&lt;/pv:panelBody&gt;
 *     &lt;/pv:accordionPanel&gt;
 *     &lt;pv:accordionPanel id="panel_2"&gt;
 *         &lt;pv:panelHeader value="Toggle"/&gt;
 *         &lt;pv:panelBody&gt;&lt;/pv:panelBody&gt;
 *     &lt;/pv:accordionPanel&gt;
 * &lt;/pv:accordion&gt;
 * </pre>
 * 
 */
public class PanelBodyTag
	extends PlantviewSupportTag
{

	public static final String COLLAPSE_CLASSES = "panel-collapse collapse";
	
	public static final String BODY_CLASSES = "panel-body";

	public static final String COLLAPSE_IN_CLASS = " in";
	
	public static final String REMOTE_ATTRIBUTE = "data-remote";
	
	
    private StringWriter evalBody = new StringWriter();
	
	/**
	 * This is the writer's own backing buffer, so text captured into evalBody is read here and
	 * cleared with setLength(0).
	 */
	private StringBuffer buffer = evalBody.getBuffer();
	
	private String remote;
	
	private String bodyClass;
	
	private String bodyStyle;
	

	/**
	 * @param remote the remote to set
	 */
	public void setRemote(String remote) {
		this.remote = remote;
	}

	/**
	 * @param bodyClass the bodyClass to set
	 */
	public void setBodyClass(String bodyClass) {
		this.bodyClass = bodyClass;
	}
	
	/**
	 * @param bodyStyle the bodyStyle to set
	 */
	public void setBodyStyle(String bodyStyle) {
		this.bodyStyle = bodyStyle;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doInternalTag() throws JspException, IOException {
		
		IsAccordionPanel parent = (IsAccordionPanel) findAncestorWithClass(this, IsAccordionPanel.class);
		
		if(parent == null){
			throw new JspTagException("The 'panel body' is not enclosed by a 'IsAccordionPanel' tag");
		}
		
		JspFragment body = getJspBody();
		
		if(body == null){
			throw new JspTagException("The 'panel body' does not have a body");
		}
		
		try {
			SimpleTagBodyHandler.getBuffer(body, this.evalBody);
	
			tagWriter.startTag("div");
			// The panel's id goes on this div, and PanelHeaderTag's link targets "#" plus the same
			// id.
			writeAttribute(tagWriter, "id", parent.getId());
			// A panel with collapsed false gets "panel-collapse collapse in", which marks it open;
			// a collapsed panel gets "panel-collapse collapse".
			writeAttribute(tagWriter, "class", COLLAPSE_CLASSES.concat(parent.isCollapsed() ? "" : COLLAPSE_IN_CLASS));
			writeOptionalAttribute(tagWriter, REMOTE_ATTRIBUTE, this.remote);
			
			// The dynamic attributes given on the panel tag are written here on the collapsible
			// div, because the panel tag puts only its class on its own outer div.
			parent.doWriteDynamicAttributes(tagWriter);
	
			tagWriter.forceBlock();
			
			tagWriter.startTag("div");
			
			// A bodyClass of "x" gives "panel-body x"; a null or blank bodyClass gives plain
			// "panel-body".
			writeAttribute(tagWriter,  "class", (BODY_CLASSES.concat((StringUtils.hasText(this.bodyClass) ? " ".concat(this.bodyClass) : ""))));
			writeOptionalAttribute(tagWriter, "style", bodyStyle);
						
			tagWriter.appendValue(this.buffer.toString());
			tagWriter.endTag();

			tagWriter.endTag();
		
		} finally {
			this.buffer.setLength(0);
			this.bodyClass = null;
			this.bodyStyle = null;
			this.remote = null;
		}
	}
}
