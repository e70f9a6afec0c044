/*
 * Exposes an enclosing panel's id, collapsed state and dynamic attributes to the nested header and
 * body tags.
 */
package co.melnoria.plantview.taglibs.smartadmin.accordion;

import co.melnoria.plantview.taglibs.util.TagWriter;

import javax.servlet.jsp.JspException;

public interface IsAccordionPanel {

	public String getId();
	
	public boolean isCollapsed();
	
	public void doWriteDynamicAttributes(TagWriter tagWriter) throws JspException;
}
