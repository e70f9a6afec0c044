/*
 * Wraps the rendered JSP body in a toolbar div. The tag requires some enclosing tag and a body,
 * and throws JspTagException if either is missing. The CSS class depends on the nearest ancestor
 * that implements HasToolbar. If that ancestor is a BodyTag the class is "widget-body-toolbar",
 * and otherwise it is "widget-toolbar". The body is rendered into a StringWriter kept per
 * instance, which is emptied after each call.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.jarviswidget;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.jarviswidget.HasToolbar;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;

public class ToolbarTag extends PlantviewSupportTag {

    private StringWriter evalBody;
    private StringBuffer buffer;

    public ToolbarTag() {
       this.evalBody = new StringWriter();
        this.buffer = this.evalBody.getBuffer();
    }

    @Override
    public void doInternalTag() throws JspException, IOException {
         // Only the presence of a parent is checked here; its type is not.
         if(getParent() == null) {
            throw new JspTagException("The 'toolbar' is not enclosed in a parent tag");
        }

        JspFragment body = getJspBody();
        if(body == null) {
            throw new JspTagException("The 'toolbar' tag is used without a body");
        }

        // findAncestorWithClass returns the closest match. A toolbar inside a BodyTag therefore
        // gets "widget-body-toolbar". A toolbar with no HasToolbar ancestor, for example one
        // directly inside a WidgetTag (which implements IsWidget only), keeps "widget-toolbar".
        HasToolbar parentWithToolbar = (HasToolbar) findAncestorWithClass(this, HasToolbar.class);
        String cssClass = "widget-toolbar";
        if (parentWithToolbar != null && parentWithToolbar instanceof BodyTag) {
            cssClass = "widget-body-toolbar";
        }

        try {
            SimpleTagBodyHandler.getBuffer(body, this.evalBody);

            this.tagWriter.startTag("div");
            // Example: a toolbar inside a body with class="pull-right" gives
            // class="widget-body-toolbar pull-right".
            if (hasDynamicAttribute("class")) {
                cssClass += " " + popDynamicAttribute("class");
            }
            writeAttribute(this.tagWriter, "class", cssClass);
            writeDynamicAttributes(this.tagWriter);
            this.tagWriter.forceBlock();
            this.tagWriter.appendValue(this.buffer.toString());
            this.tagWriter.endTag();

        } finally {
            // Emptying the buffer in finally keeps toolbar content from carrying over into the
            // next rendering.
            this.buffer.setLength(0);
        }
    }

}
