/*
 * Acts as a HasOptions container for the option tags nested in it. Running the body lets those
 * tags find this one through findAncestorWithClass and call addOption, which fills the group. Only
 * after that is the group handed to the nearest HasOptionsGroups tag. A new group is created in
 * finally, so the one the parent now holds stays unchanged.
 */
package co.melnoria.plantview.taglibs.input.tags;

import co.melnoria.plantview.taglibs.general.HasOptions;
import co.melnoria.plantview.taglibs.general.HasOptionsGroups;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The options group tag, collecting the options of its body.
 * 
 */
public class OptionsGroupTag extends SimpleTagSupport implements HasOptions {
	
	/**
	 * Collects the label and each option added by nested tags until doTag hands it on.
	 */
	private HasOptionsGroups.OptionsGroup optionsGroup = new HasOptionsGroups.OptionsGroup();
	
	public void setLabel(String label) {
		this.optionsGroup.setLabel(label);
	}
	
	@Override
	public void addOption(Option option) {
		this.optionsGroup.addOption(option);		
	}
	
	@Override
	public void doTag() throws JspException, IOException {
		HasOptionsGroups parent = (HasOptionsGroups) findAncestorWithClass(this, HasOptionsGroups.class);
		
		if (parent == null) {
			throw new JspTagException("The 'optgroup' is not enclosed by 'HasOptionsGroup' tag");
		}
		
		// The body must run before addOptionsGroup, or the parent would get the group before its
		// options are added.
		SimpleTagBodyHandler.invoke(getJspBody());
		
		try {
			parent.addOptionsGroup(this.optionsGroup);
			
		} finally {
			// The parent keeps the old group, so it is replaced rather than cleared.
			this.optionsGroup = new HasOptionsGroups.OptionsGroup();
		}
	}
}
