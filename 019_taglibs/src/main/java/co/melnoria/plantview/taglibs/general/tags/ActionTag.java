/*
 * Hands a URL action to the nearest enclosing HasAction tag. The URL comes from the url attribute
 * or, when a body is present, from the cleaned body text. The other attributes go into an
 * ActionHandler, which is passed to the parent only if it ends up with a non-empty URL. After each
 * call the tag starts a fresh handler so state does not carry over when the container reuses the
 * instance.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasAction;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class ActionTag extends SimpleTagSupport {

    /**
     * The body is rendered into this writer, and buffer is its backing StringBuffer, which is read
     * and cleared directly.
     */
    private StringWriter evalBody = new StringWriter();
    private StringBuffer buffer = evalBody.getBuffer();
    private HasAction.ActionHandler action = new HasAction.ActionHandler();

    public void setUrl(String url){
        action.setUrl(url);
    }

    public void setAttribute(String attribute) {
        action.setAttribute(attribute);
    }

    public void setUrlDisabled(String urlDisabled){
        action.setUrlDisabled(urlDisabled);
    }

    public void setUseUrlDisabled(Boolean useUrlDisabled){
        action.setUseUrlDisabled(useUrlDisabled);
    }

    @Override
    public void doTag() throws JspException, IOException {
        HasAction parent = (HasAction) findAncestorWithClass(this, HasAction.class);
        if (parent==null)
            throw new JspTagException("The 'action' tag is not enclosed by a 'HasAction' tag");

        JspFragment body = getJspBody();
        if (body == null && action == null) {
            throw new JspTagException("The 'action' doesn't have a body or 'url' attribute");
        }

        try {
            // A body overrides any url attribute.
            if (body != null) {
                SimpleTagBodyHandler.getBuffer(body, evalBody);
                action.setUrl(SimpleTagBodyHandler.cleanBody(buffer.toString()));
            }
            // A missing or empty URL drops the action without an error.
            if (action.getUrl()!=null && !action.getUrl().isEmpty())
                parent.setActionHandler(action);
        } finally {
            recycle();
        }
    }

    private void recycle() {
        buffer.setLength(0);
        // A new handler is created rather than cleared, because the old one may now be held by the
        // parent and changing it would change the parent's action.
        action = new HasAction.ActionHandler();
    }
}
