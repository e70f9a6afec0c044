/*
 * Passes an authorize expression, and a not-authorized render flag when one is given, to the
 * nearest HasAuthorize ancestor.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasAuthorize;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class AuthorizeTag extends SimpleTagSupport
{

    private String authorize;
    private Boolean noAuthRender;

    public AuthorizeTag() {
        super();
    }

    public void setAuthorize(String authorise) {
        this.authorize = authorise;
    }

    public void setNotAuthRender(Boolean noAuthRender) {
        this.noAuthRender = noAuthRender;
    }

    @Override
    public void doTag() throws JspException, IOException {
        HasAuthorize parent = (HasAuthorize) findAncestorWithClass(this, HasAuthorize.class);
        if (parent==null)
            throw new JspTagException("The 'authority' tag is not enclosed by a 'HasAuthority' tag");

        try
        {
            // Passed on even when the attribute was never set, that is, as null.
            parent.setAuthorize(authorize);
            // The flag is forwarded only when non-null, which leaves the parent's own value in
            // place otherwise.
            if(noAuthRender != null)
                parent.setNotAuthRender(noAuthRender);
        } finally {
            recycle();
        }
    }

    private void recycle() {
        authorize = null;
        // The flag is reset to true, not null, so on a reused instance without the attribute the
        // check above passes and true is sent to the parent.
        noAuthRender = true;
    }

}
