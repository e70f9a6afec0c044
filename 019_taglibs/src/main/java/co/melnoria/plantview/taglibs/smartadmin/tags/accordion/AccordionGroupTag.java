package co.melnoria.plantview.taglibs.smartadmin.tags.accordion;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.accordion.IsAccordionGroup;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;

import org.springframework.util.StringUtils;

/**
 * This tag creates a basic accordion example where only one panel can be opened at the same time. 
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
public class AccordionGroupTag 
	extends PlantviewSupportTag
	implements IsAccordionGroup 
{

	public static final String BASE_CLASSES = "panel-group smart-accordion-default";
	
    /**
     * The body is rendered into this writer. buffer is its backing StringBuffer, so clearing
     * buffer also empties evalBody for the next use.
     */
    private StringWriter evalBody = new StringWriter();
	
	private StringBuffer buffer = evalBody.getBuffer();
	
	private String id;

	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}  
	
    @Override
	protected void doInternalTag() throws JspException, IOException {

		JspFragment body = getJspBody();
		
		if(body == null){
			throw new JspTagException("The 'accordion' tag is used without a body");
		}
		
		// The id is required because every panel header writes "#" + id as its data-parent.
		if(!StringUtils.hasText(this.id)){
			throw new JspTagException("The 'accordion' 'id' was not specified");
		}
		
		try {
			// The body output is collected first and appended inside the div below.
			SimpleTagBodyHandler.getBuffer(body, this.evalBody);
	
			tagWriter.startTag("div");
			writeAttribute(tagWriter, "id", this.id);
			writeAttribute(tagWriter, "class", BASE_CLASSES);
			
			writeDynamicAttributes(tagWriter);
	
			tagWriter.forceBlock();
			
			tagWriter.appendValue(this.buffer.toString());
			
			tagWriter.endTag();
		
		} finally {
			// Cleared in finally, so a failed render leaves no body text or id behind for a reused
			// instance.
			this.buffer.setLength(0);
			this.id = null;
		}
	}
}
