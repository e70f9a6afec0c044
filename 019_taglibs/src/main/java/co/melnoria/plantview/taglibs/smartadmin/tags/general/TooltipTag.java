/*
 * Renders a JSP simple tag as one HTML element, an anchor by default, with rel set to tooltip and
 * the content value as its inner text. doTag runs the body, requires content and assembles the
 * markup in a buffer with the inherited attributes. It then prints the markup and always resets
 * per-use state.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.general;

import co.melnoria.plantview.taglibs.general.HasContent;
import co.melnoria.plantview.taglibs.general.HasId;
import co.melnoria.plantview.taglibs.general.IsElement;
import co.melnoria.plantview.taglibs.smartadmin.AbstractDataHandlerTag;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class TooltipTag extends AbstractDataHandlerTag implements IsElement, HasId, HasContent {

    public static final String DEFAULT_ELEMENT = "a";

    /**
     * The buffer is shared across calls to doTag, so recycle must empty it before the next use.
     */
    private StringBuffer buffer = new StringBuffer();
    private String element = DEFAULT_ELEMENT;
    private String content;
    private String id;

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setElement(String element) {
        this.element = element;
    }

    @Override
    public void doTag() throws JspException, IOException {

        try {
            // The body is invoked first, so a setContent call made while it runs can supply
            // content before it is checked.
            SimpleTagBodyHandler.invoke(getJspBody());

            if (content == null) {
                throw new JspTagException("'tooltip': you must set the content attribute or use the child 'content' tag");
            }

            buffer.append("<").append(this.element);
            buffer.append(this.id == null ? "" : " id=\"" + this.id + "\"");
            // The rel value is fixed here because this tag has no hover switch.
            buffer.append(" rel=\"tooltip").append("\"");
            renderAdditionalAttribute(buffer);
            renderDataAttributes(buffer);
            buffer.append(">");
            buffer.append(this.content);
            buffer.append("</").append(this.element).append(">");

            getJspContext().getOut().print(buffer);

        } finally {
            // Running in finally clears id, content and the buffer even after the missing-content
            // exception.
            recycle();
        }

    }

    @Override
    protected void recycle() {
        super.recycle();
        id = null;
        content = null;
        buffer.setLength(0);
    }

}
