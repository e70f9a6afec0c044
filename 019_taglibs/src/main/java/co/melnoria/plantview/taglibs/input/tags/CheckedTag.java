package co.melnoria.plantview.taglibs.input.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * The checked tag. Will render a checked="checked" attribute if the test succeed.
 * 
 */
public class CheckedTag extends SimpleTagSupport {

	public static final String CHECKED = "checked=\"checked\"";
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
				getJspContext().getOut().print(CHECKED);
			}
		} finally {
			recycle();
		}
	}
	
	private void recycle(){
		this.test = false;
	}

}
