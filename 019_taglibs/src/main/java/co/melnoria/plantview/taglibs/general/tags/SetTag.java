/*
 * Stores a value as a JSP scoped attribute named by var, in page, request, session or application
 * scope. With a body, the cleaned body text is stored as a String. Without one, the value
 * attribute is stored as given, keeping its type. All fields are reset after each call, and the
 * scope goes back to page.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class SetTag extends SimpleTagSupport
{

    private StringWriter evalBody = new StringWriter();

    private StringBuffer buffer = evalBody.getBuffer();

    private String var;

    private Object value;

    private String scope = "page";

    public SetTag()
    {
        super();
    }

    public void setVar(String var)
    {
        this.var = var;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    @Override
    public void doTag() throws JspException, IOException
    {
        try
        {
            JspFragment body = getJspBody();
            // A body takes precedence, and the value attribute is then ignored.
            if (body != null)
            {
                processBody(body);
            }
            else
            {
                setAttribute(value);
            }
        } finally{
            recycle();
        }

    }

    /**
     * Protected so a subclass can change how the body becomes the stored value.
     */
    protected void processBody(JspFragment body) throws JspException, IOException
    {
        SimpleTagBodyHandler.getBuffer(body, evalBody);
        setAttribute(SimpleTagBodyHandler.cleanBody(buffer.toString()));
    }

    protected void setAttribute(Object object)
    {
        int s;
        // Scope names must match exactly in lower case. A null scope makes the string switch throw
        // NullPointerException, and any other name throws IllegalArgumentException. In both cases
        // the finally block still resets the state.
        switch (scope)
        {
            case "page":
                s = PageContext.PAGE_SCOPE;
                break;
            case "request":
                s = PageContext.REQUEST_SCOPE;
                break;
            case "session":
                s = PageContext.SESSION_SCOPE;
                break;
            case "application":
                s = PageContext.APPLICATION_SCOPE;
                break;
            default:
                throw new IllegalArgumentException("Bad scope " + scope);
        }
        // Under the JSP API a null var throws NullPointerException, and a null object removes the
        // attribute from that scope instead of storing it.
        getJspContext().setAttribute(var, object, s);
    }

    private void recycle() {
        buffer.setLength(0);
        var = null;
        value = null;
        scope = "page";
    }

}
