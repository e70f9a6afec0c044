/*
 * Writes a widget's content area. The outer div has role "content" and holds an empty
 * "jarviswidget-editbox" div and a "widget-body" div, which wraps the rendered JSP body. Both
 * checks, for an enclosing IsWidget tag and for a body, run before any markup is written, and each
 * failure raises JspTagException. Because the tag implements HasToolbar, a ToolbarTag nested
 * inside it finds it as its HasToolbar ancestor and picks the "widget-body-toolbar" class. The
 * body is rendered into a StringWriter that is kept per instance and emptied after each call.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.jarviswidget;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.jarviswidget.HasToolbar;
import co.melnoria.plantview.taglibs.smartadmin.jarviswidget.IsWidget;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;

/**
 * The 'Body' includes the 'div.widget-body'
 */
public class BodyTag extends PlantviewSupportTag implements HasToolbar {

    /**
     * The buffer is the StringWriter's own backing StringBuffer, so text written to evalBody shows
     * up in buffer, and setLength(0) empties both.
     */
    private StringWriter evalBody;
    private StringBuffer buffer;

    public BodyTag() {
      this.evalBody = new StringWriter();
        this.buffer = this.evalBody.getBuffer();
    }

    @Override
    public void doInternalTag() throws JspException, IOException {
        IsWidget parent = (IsWidget) findAncestorWithClass(this, IsWidget.class);
        if(parent == null) {
            throw new JspTagException("The 'body' is not enclosed by a 'IsWidget' tag");
        }

        JspFragment body = getJspBody();
        if(body == null) {
            throw new JspTagException("The 'body' tag is used without a body");
        }

        try {    
                this.tagWriter.startTag("div");
                writeAttribute(this.tagWriter, "role", "content");
                this.tagWriter.forceBlock();

                    this.tagWriter.startTag("div");
                    writeAttribute(this.tagWriter, "class", "jarviswidget-editbox");
                    this.tagWriter.forceBlock();
                    this.tagWriter.endTag();

                        this.tagWriter.startTag("div");
                        String cssClass = "widget-body";
                        // A dynamic class is merged into the fixed one, so class="p-0" produces
                        // class="widget-body p-0".
                        if (hasDynamicAttribute("class")) {
                            cssClass += " " + popDynamicAttribute("class");
                        }
                        writeAttribute(this.tagWriter, "class", cssClass);
                        writeDynamicAttributes(this.tagWriter);
                        this.tagWriter.forceBlock();
                        // The body is rendered after the wrapping divs have been opened, and its
                        // text is placed inside the widget-body div.
                        SimpleTagBodyHandler.getBuffer(body, this.evalBody);
                        this.tagWriter.append(this.buffer.toString());
                        this.tagWriter.endTag();

                this.tagWriter.endTag();
            }finally{
                // Clearing in finally keeps the text of a failed or finished call out of the next
                // one.
                this.buffer.setLength(0);
            }
    }

}
