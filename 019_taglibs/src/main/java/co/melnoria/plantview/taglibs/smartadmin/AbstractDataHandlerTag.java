package co.melnoria.plantview.taglibs.smartadmin;

import co.melnoria.plantview.taglibs.general.AttributeAware;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The Tag to handle
 * <li>data-original-title</li>
 * <li>data-placement</li>
 * <li>data-html</li>
 * <li>data-content</li>
 * 
 *
 */
public abstract class AbstractDataHandlerTag 
	extends SimpleTagSupport
	implements HasDataContent, HasDataHtml, HasDataOriginalTitle, HasDataPlacement, AttributeAware
{
    
	/**
	 * The default placement; recycle() restores this value.
	 */
	public static final String DEFAULT_PLACEMENET = "top";
	
	/**
	 * Created on the first addAttribute call. It stays null when no attribute was added, and
	 * renderAdditionalAttribute then writes nothing.
	 */
	private List<Attribute> additionalAttributes;
	
    protected String dataOriginalTitle;
	
	protected String dataContent;
	
	/**
	 * Starts as "top", so data-placement is written unless a caller sets it to null.
	 */
	protected String dataPlacement = DEFAULT_PLACEMENET;
	
	protected boolean dataHtml = false;

	/**
	 * @param dataOriginalTitle the dataOriginalTitle to set
	 */
	@Override
	public void setDataOriginalTitle(String dataOriginalTitle) {
		this.dataOriginalTitle = dataOriginalTitle;
	}
    /**
	 * @param dataHtml the dataHtml to set
	 */
	@Override
	public void setDataHtml(boolean dataHtml) {
		this.dataHtml = dataHtml;
	}
	
	/**
	 * @param dataContent the dataContent to set
	 */
	@Override
	public void setDataContent(String dataContent) {
		this.dataContent = dataContent;
	}
	
	/**
	 * @param dataPlacement the dataPlacement to set
	 */
	@Override
	public void setDataPlacement(String dataPlacement) {
		this.dataPlacement = dataPlacement;
	}
	
	@Override
	public void addAttribute(Attribute attribute) {
		if(additionalAttributes == null){
			additionalAttributes = new ArrayList<Attribute>();
		}
		additionalAttributes.add(attribute);		
	}
	
	/**
	 * The additional attributes and the data attributes are rendered
	 * 
	 * @param buffer the buffer to append the attributes to
	 */
	protected void renderDataAttributes(StringBuffer buffer){
		// Additional attributes come before the data-* attributes, each preceded by one space.
		renderAdditionalAttribute(buffer);
		if(dataHtml){
			buffer.append(" data-html=\"true\"");				
		}
		if(dataPlacement != null){
			buffer.append(" data-placement=\"").append(dataPlacement).append("\"");
		}
		if(dataOriginalTitle != null){
			buffer.append(" data-original-title=\"").append(dataOriginalTitle).append("\"");
		}
		
		if(dataContent != null){
			buffer.append(" data-content=\"").append(dataContent).append("\"");
		}
	}
	
	protected void renderAdditionalAttribute(StringBuffer buffer){
		if(additionalAttributes == null){ return; }

		for(Attribute attribute : additionalAttributes){
			buffer.append(" ").append(attribute.toString());
		}			
	}
	
	/**
	 * Restores every field to its initial value, including placement "top" and no additional
	 * attributes, so a reused instance carries nothing into its next use.
	 */
	protected void recycle(){		
		this.dataOriginalTitle = null;
		this.dataContent = null;
		this.dataPlacement = DEFAULT_PLACEMENET;
		this.dataHtml = false;
		this.additionalAttributes = null;
	}
}
