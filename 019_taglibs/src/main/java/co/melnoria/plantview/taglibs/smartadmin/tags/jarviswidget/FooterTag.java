/*
 * Writes a "widget-footer" div around the rendered JSP body. The tag must sit inside an IsWidget
 * tag and must have a body, and it throws JspTagException otherwise. The body is rendered into a
 * StringWriter kept per instance, and that writer is emptied after each call.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.jarviswidget;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.jarviswidget.IsWidget;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;

public class FooterTag extends PlantviewSupportTag {

    private StringWriter evalBody;
    private StringBuffer buffer;

    public FooterTag() {
       this.evalBody = new StringWriter();
        this.buffer = this.evalBody.getBuffer();
    }

    @Override
    public void doInternalTag() throws JspException, IOException {
        IsWidget parent = (IsWidget) findAncestorWithClass(this, IsWidget.class);
        if(parent == null) {
            throw new JspTagException("The 'footer' is not enclosed by a 'IsWidget' tag");
        }

        JspFragment body = getJspBody();
        if(body == null) {
            throw new JspTagException("The 'footer' tag is used without a body");
        }

        String cssClass = "widget-footer";

       try {
             // The body is rendered before startTag, so if rendering throws, no opening div has
             // been written.
             SimpleTagBodyHandler.getBuffer(body, this.evalBody);
           this.tagWriter.startTag("div");
            // A dynamic class="text-right" gives class="widget-footer text-right".
            if (hasDynamicAttribute("class")) {
                cssClass += " " + popDynamicAttribute("class");
            }
            writeAttribute(this.tagWriter, "class", cssClass);
            writeDynamicAttributes(this.tagWriter);
        this.tagWriter.forceBlock();
        this.tagWriter.appendValue(this.buffer.toString());
        this.tagWriter.endTag();
        } finally{
            // Emptying the shared buffer in finally stops footer text from leaking into the next
            // use.
            this.buffer.setLength(0);
        }
    }

}
