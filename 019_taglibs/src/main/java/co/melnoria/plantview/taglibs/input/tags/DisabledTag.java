package co.melnoria.plantview.taglibs.input.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The disabled tag. Will render a disabled="disabled" attribute if the test succeed.
 * 
 */
public class DisabledTag extends SimpleTagSupport {
	
	public static final String DISABLED = "disabled=\"disabled\"";
	private boolean test;
	
	/**
	 * Sets the result of the test.
	 * @param test. Test result.
	 */
	public void setTest(boolean test) {
		this.test = test;
	}
	
	@Override
	public void doTag() throws JspException, IOException {
		// Reset in finally so a reused instance does not carry test=true into a later use that
		// omits the attribute.
		try {
			if (this.test) {
				getJspContext().getOut().print(DISABLED);
			}
		} finally {
			recycle();
		}
	}
	
	private void recycle(){
		this.test = false;
	}

}
