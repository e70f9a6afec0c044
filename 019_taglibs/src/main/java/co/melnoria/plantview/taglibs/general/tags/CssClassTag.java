/*
 * Sets a CSS class on the nearest HasCssClass ancestor. The class is taken from the cleaned body
 * when one exists, or else from the value attribute. Buffer and value are cleared in a finally
 * block so a reused instance carries nothing over.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasCssClass;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class CssClassTag extends SimpleTagSupport {

    private StringWriter evalBody = new StringWriter();

    private StringBuffer buffer = evalBody.getBuffer();

    private String cssClass;

    public CssClassTag() {
        super();
    }

    public void setValue(String cssClass) {
        this.cssClass = cssClass;
    }

    @Override
    public void doTag() throws JspException, IOException {

        HasCssClass parent = (HasCssClass) findAncestorWithClass(this, HasCssClass.class);
        if (parent==null)
            throw new JspTagException("The 'css_class' tag is not enclosed by a 'HasCssClass' tag");

        JspFragment body = getJspBody();
        if (body == null && cssClass == null) {
            throw new JspTagException("The 'cssClass' doesn't have a body or an action attribute");
        }

        try
        {
            // A body overrides the value attribute.
            if(body != null) {
                SimpleTagBodyHandler.getBuffer(body, evalBody);
                cssClass = SimpleTagBodyHandler.cleanBody(buffer.toString());
            }
            // No emptiness check is made, so a blank body is passed on in whatever form cleanBody
            // returns it.
            parent.setCssClass(cssClass);
        } finally {
            buffer.setLength(0);
            cssClass = null;
        }

    }

}
