/*
 * Renders the clickable heading of an accordion panel as a div, an h4 and a link that toggles the
 * panel body. The link's href points at the enclosing panel's id, and its data-parent points at
 * the enclosing group's id. This ties the header to the body div that PanelBodyTag writes under
 * the same id. A JSP body, if present, replaces the value attribute as the link text. Fields are
 * reset in a finally block.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.accordion;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.accordion.IsAccordionGroup;
import co.melnoria.plantview.taglibs.smartadmin.accordion.IsAccordionPanel;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;

/**
 * This tag creates the header of an accordion panel which toggles the panel body. 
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
public class PanelHeaderTag
	extends PlantviewSupportTag
{

	public static final String HEADING_CLASSES = "panel-heading";
	public static final String TITLE_CLASSES = "panel-title";
	public static final String COLLAPSED_CLASS = "collapsed";
		
	private StringWriter evalBody = new StringWriter();
	
	private StringBuffer buffer = evalBody.getBuffer();
	
	private String value;
	
	private String cssClass;
	
    /**
     * Sets the value to be rendered.
     * 
     * @param value value to be rendered
     */
    public void setValue(String value) {
        this.value = value;
    }
    
	/**
	 * @param cssClass the cssClass to set
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void doInternalTag() throws JspException, IOException {
		
		IsAccordionPanel parent = (IsAccordionPanel) findAncestorWithClass(this, IsAccordionPanel.class);
		
		if(parent == null){
			throw new JspTagException("The 'panel title' is not enclosed by a 'IsAccordionPanel' tag");
		}

		// The group's id becomes the link's data-parent below.
		IsAccordionGroup group = (IsAccordionGroup) findAncestorWithClass(this, IsAccordionGroup.class);
		
		JspFragment body = getJspBody();
		
		try {
			if(body != null){
				SimpleTagBodyHandler.getBuffer(body, this.evalBody);
				// A body overrides the value attribute, and the captured text, passed through
				// cleanBody, becomes the link text.
				this.value = SimpleTagBodyHandler.cleanBody(this.buffer.toString());
			}
			
			tagWriter.startTag("div");
			// A null cssClass gives "panel-heading", and a cssClass of "x" gives "panel-heading
			// x".
			writeAttribute(tagWriter, "class", HEADING_CLASSES.concat(this.cssClass == null ? "" : " ".concat(this.cssClass)));
			tagWriter.forceBlock();
			
			tagWriter.startTag("h4");
			writeAttribute(tagWriter,"class", TITLE_CLASSES);
			tagWriter.forceBlock();
			
			tagWriter.startTag("a");
			
			// A collapsed panel gets the "collapsed" class on the link, the same case in which the
			// body tag leaves out " in"; an open panel gets an empty class.
			writeAttribute(tagWriter, "class", (parent.isCollapsed() ? COLLAPSED_CLASS : ""));
			// A panel id of panel_1 gives "#panel_1", the id PanelBodyTag puts on the collapsible
			// div.
			writeAttribute(tagWriter, "href", "#".concat(parent.getId()));
			writeAttribute(tagWriter, "data-parent", "#".concat(group.getId()));
			writeAttribute(tagWriter, "data-toggle", "collapse");
			
			tagWriter.appendValue(value);
			tagWriter.endTag();
			
			tagWriter.endTag();
			
			tagWriter.endTag();
		
		} finally {
			// Clearing value is needed because a body sets it during the call, even when no value
			// attribute was given.
			this.buffer.setLength(0);
			this.value = null;
			this.cssClass = null;
		}
	}
}
