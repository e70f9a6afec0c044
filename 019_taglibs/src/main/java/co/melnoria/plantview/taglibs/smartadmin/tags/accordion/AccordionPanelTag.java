package co.melnoria.plantview.taglibs.smartadmin.tags.accordion;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.accordion.IsAccordionGroup;
import co.melnoria.plantview.taglibs.smartadmin.accordion.IsAccordionPanel;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;
import co.melnoria.plantview.taglibs.util.TagWriter;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * This tag creates a panel of an accordion where only one panel can be opened at the same time. 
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
public class AccordionPanelTag 
	extends PlantviewSupportTag
	implements IsAccordionPanel
{

	public static final String BASE_CLASSES = "panel panel-default";

	private String id;
	
	/**
	 * Panels start closed. The body then omits " in", and the header link gets the "collapsed"
	 * class.
	 */
	private boolean collapsed = true;
	
	
	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * Characters that are not usable in a CSS selector are replaced by "___".
	 * 
	 * @param id the id to set
	 */
	public void setId(String id) {
		// Each listed character becomes "___". For example, "panel 1.a" becomes "panel___1___a". A
		// null id is stored as "", never null.
		StringBuilder sb = new StringBuilder();
		
		if(id != null){
			for(int i = 0; i < id.length(); i++){
				char code = id.charAt(i);
				if(" !\"#$%&'()+,.;=@[]^`{}~".contains(String.valueOf(code))){
					sb.append("___");
				} else {
					sb.append(id.charAt(i));
				}
			}
		}
		this.id = sb.toString();
	}  

	/**
	 * @return the collapsed
	 */
	@Override
	public boolean isCollapsed() {
		return collapsed;
	}

	/**
	 * @param collapsed the collapsed to set
	 */
	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doInternalTag() throws JspException, IOException {
		// The group is only checked for presence here. PanelHeaderTag reads the group's id.
		IsAccordionGroup parent = (IsAccordionGroup) findAncestorWithClass(this, IsAccordionGroup.class);
		
		if(parent == null){
			throw new JspTagException("The 'accordion panel' is not enclosed by a 'IsAccordionGroup' tag");
		}

		try {

			tagWriter.startTag("div");
			writeAttribute(tagWriter,  "class", BASE_CLASSES);
			tagWriter.forceBlock();					
			
			// The header and body tags inside read id and collapsed from this tag while this call
			// runs. The reset in finally must therefore come after it.
			SimpleTagBodyHandler.invoke(getJspBody());
			
			tagWriter.endTag();
			
		} finally {
			this.id = null;
			this.collapsed = true;
		}
	}

	/**
	 * Makes the protected writer available to PanelBodyTag, which puts this panel's dynamic
	 * attributes on the collapse div.
	 */
	@Override
	public void doWriteDynamicAttributes(TagWriter tagWriter) throws JspException {
		writeDynamicAttributes(tagWriter);
	}
	
}
