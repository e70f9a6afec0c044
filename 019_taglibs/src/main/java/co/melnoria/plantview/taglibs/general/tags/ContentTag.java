/*
 * Renders the required body into a buffer and sets the result as the content of the nearest
 * HasContent ancestor, escaping it first if requested. Unlike the other body-reading tags here, it
 * stores the text without passing it through cleanBody.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.general.HasContent;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.web.util.JavaScriptUtils;

public class ContentTag extends SimpleTagSupport {

    private StringWriter evalBody = new StringWriter();

    private StringBuffer buffer = evalBody.getBuffer();

    private Boolean htmlEscape;

    public ContentTag() {
        super();
    }

    public void setHtmlEscape(Boolean htmlEscape) {
        this.htmlEscape = htmlEscape;
    }

    @Override
    public void doTag() throws JspException, IOException {

        HasContent parent = (HasContent) findAncestorWithClass(this, HasContent.class);
        if (parent==null)
            throw new JspTagException("The 'content' is not enclosed by a 'HasContent' tag");

        JspFragment body = getJspBody();
        if (body == null) {
            throw new JspTagException("The 'content' tag is used without a body");
        }

        try
        {
            SimpleTagBodyHandler.getBuffer(body, evalBody);
            // The htmlEscape flag applies JavaScript string escaping (quotes, backslashes and
            // control characters such as line breaks). A null flag counts as false.
            if(htmlEscape != null && htmlEscape)
                parent.setContent(JavaScriptUtils.javaScriptEscape(buffer.toString()));
            else
                parent.setContent(buffer.toString());
        } finally {
            // The buffer and flag are reset after each use, so a reused instance starts empty and
            // without escaping.
            buffer.setLength(0);
            htmlEscape = null;
        }

    }
}
