/*
 * Sets an inline style on the nearest HasStyle ancestor, taken from the cleaned body or else from
 * the value attribute. Buffer and style are cleared afterwards so a reused instance starts empty.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasStyle;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class StyleTag extends SimpleTagSupport {

    private StringWriter evalBody = new StringWriter();

    private StringBuffer buffer = evalBody.getBuffer();

    private String style;

    public StyleTag() {
        super();
    }

    public void setValue(String style) {
        this.style = style;
    }

    @Override
    public void doTag() throws JspException, IOException {

        HasStyle parent = (HasStyle) findAncestorWithClass(this, HasStyle.class);
        if (parent==null)
            throw new JspTagException("The 'style' tag is not enclosed by a 'HasStyle' tag");

        JspFragment body = getJspBody();
        if (body == null && style == null) {
            throw new JspTagException("The 'style' doesn't have a body or 'style' attribute");
        }

        try
        {
            // A body overrides the value attribute.
            if(body != null) {
                SimpleTagBodyHandler.getBuffer(body, evalBody);
                style = SimpleTagBodyHandler.cleanBody(buffer.toString());
            }

            parent.setStyle(style);
        } finally {
            buffer.setLength(0);
            style = null;
        }

    }
}
