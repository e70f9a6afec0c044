/*
 * Writes the selected attribute text to the JSP output when test is true, for use inside a
 * hand-written option element, and writes nothing otherwise.
 */
package co.melnoria.plantview.taglibs.input.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * {@code <viin:selected test="${dto.value}">}
 * <li> test true append 'selected="selected"'
 * <li> test false do nothing
 */
public class SelectedTag extends SimpleTagSupport {
  public static final String SELECTED = "selected=\"selected\"";
  private boolean test;

  public void setTest(boolean test) {
    this.test = test;
  }

  @Override
  public void doTag() throws JspException, IOException {
    try {
      if (test) {
        getJspContext().getOut().print(SELECTED);
      }
    } finally {
      // Runs in finally, so a reused instance defaults to false even if printing throws.
      recycle();
    }
  }

  private void recycle() {
    this.test = false;
  }

}
