/*
 * Adds a key/value pair to the nearest DataAttributeAware ancestor through addDataAttribute, using
 * the same Attribute type as AttributeTag. The key must be non-empty. The value comes from the
 * body or the value attribute and is cleaned before it is stored.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.AttributeAware;
import co.melnoria.plantview.taglibs.general.DataAttributeAware;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DataAttributeTag extends SimpleTagSupport {

    private String key = null;
    private String value = null;

    public void setKey(String key){
        this.key = key;
    }

    public void setValue(String value){
        this.value = value;
    }

    @Override
    public void doTag() throws JspException, IOException {
        DataAttributeAware parent = (DataAttributeAware) findAncestorWithClass(this, DataAttributeAware.class);

        if (parent==null)
                throw new JspTagException("The 'data_attribute' is not enclosed by a 'DataAttributeAware' tag");

        // A null or empty key is rejected before the body is evaluated, so the body's side effects
        // do not run in that case.
        if(key == null || key.isEmpty())
            throw new JspTagException("The 'data_attribute' doesn't have a valid key");

        JspFragment body = getJspBody();
        if (body == null && value == null) {
            throw new JspTagException("The 'data_attribute' doesn't have a body or 'value' attribute");
        }

        try
        {
            // A body takes precedence over the value attribute.
            if(body != null)
                value = SimpleTagBodyHandler.getBuffer(body).toString();

            parent.addDataAttribute(new AttributeAware.Attribute(key, SimpleTagBodyHandler.cleanBody(value)));
        } finally {
            // Cleared in finally so a reused instance starts without key or value, even after an
            // exception.
            key = null;
            value = null;
        }
    }

}
