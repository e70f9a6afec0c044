/*
 * Builds a DisableHandler from the disabled state, the useAttribute flag and a CSS class, and
 * hands it to the nearest HasDisable ancestor. The disabled state comes from the body, parsed as a
 * boolean, or else from the disabled attribute. A new handler is built on every call, so the
 * parent keeps its own object.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasDisable;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class DisableTag extends SimpleTagSupport {

    private StringWriter evalBody = new StringWriter();

    private StringBuffer buffer = evalBody.getBuffer();

    private Boolean disabled;

    private Boolean disabledAttribute;

    private String disabledClass;

    public DisableTag() {
        super();
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setUseAttribute(Boolean disabledAttribute) {
        this.disabledAttribute = disabledAttribute;
    }

    public void setCssClass(String disabledClass) {
        this.disabledClass = disabledClass;
    }

    @Override
    public void doTag() throws JspException, IOException {

        HasDisable parent = (HasDisable) findAncestorWithClass(this, HasDisable.class);
        if (parent==null)
            throw new JspTagException("The 'disable' tag is not enclosed by a 'HasDisabled' tag");

        JspFragment body = getJspBody();
        if (body == null && disabled == null) {
            throw new JspTagException("The 'disable' doesn't have a body or 'disabled' attribute");
        }

        try
        {
            HasDisable.DisableHandler handler = new HasDisable.DisableHandler();

            // After cleaning, the body text is parsed with Boolean.parseBoolean. Only "true" (any
            // letter case) gives true, so "yes", "1" or an empty body all give false.
            if(body != null) {
                SimpleTagBodyHandler.getBuffer(body, evalBody);
                handler.setDisabled(Boolean.parseBoolean
                    (SimpleTagBodyHandler.cleanBody(buffer.toString())));
            } else if(disabled != null) {
                handler.setDisabled(disabled);
            }
            // Set only when given, which leaves the handler's own default otherwise.
            if (disabledAttribute != null) {
                handler.setUseAttribute(disabledAttribute);
            }
            // Passed even when null.
            handler.setCssClass(disabledClass);

            parent.setDisableHandler(handler);

        } finally {
            recycle();
        }

    }

    /**
     * Returns every attribute field to null so a reused instance takes nothing from the previous
     * use.
     */
    private void recycle() {
        buffer.setLength(0);
        disabled = null;
        disabledAttribute = null;
        disabledClass = null;
    }
}
