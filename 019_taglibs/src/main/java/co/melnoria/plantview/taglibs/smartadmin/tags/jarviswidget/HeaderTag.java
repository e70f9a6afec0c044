/*
 * Writes a widget's header element. Inside it come an optional icon span, then an optional h2
 * title, then the rendered JSP body, in that order. The tag must sit inside an IsWidget tag. The
 * icon and title attributes are cleared after each call, together with the body buffer.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.jarviswidget;

import co.melnoria.plantview.taglibs.PlantviewSupportTag;
import co.melnoria.plantview.taglibs.smartadmin.jarviswidget.IsWidget;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.springframework.util.StringUtils;

public class HeaderTag extends PlantviewSupportTag {

    private StringWriter evalBody;
    private StringBuffer buffer;
    /**
     * The title text; an h2 is written only when it has non-whitespace text.
     */
    private String value;
    /**
     * Either a Font Awesome icon name, with or without the "fa-" prefix, or a complete class
     * string containing "glyph".
     */
    private String icon;

    public HeaderTag() {
       this.evalBody = new StringWriter();
        this.buffer = this.evalBody.getBuffer();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public void doInternalTag() throws JspException, IOException {
        // The ancestor check runs before anything is written, so a misplaced header emits no
        // partial markup.
        IsWidget parent = (IsWidget) findAncestorWithClass(this, IsWidget.class);
        if(parent == null) {
            throw new JspTagException("The 'header' is not enclosed by a 'IsWidget' tag");
        }

        try{
            this.tagWriter.startTag("header");
            writeDynamicAttributes(this.tagWriter);
            this.tagWriter.forceBlock();

            // Example: "fa-gear" becomes "gear" and is written as class="fa fa-gear". A value
            // containing "glyph", such as "glyphicon glyphicon-star", is used as the class
            // unchanged. The prefix is removed from the field itself, which is one reason icon is
            // reset in finally.
            if (StringUtils.hasText(icon)) {
                if(icon.startsWith("fa-")){
                    icon = icon.substring(3);
                }
                    this.tagWriter.startTag("span");
                    writeAttribute(this.tagWriter, "class", "widget-icon");
                    this.tagWriter.forceBlock();
                    this.tagWriter.startTag("i");
                    if(icon.contains("glyph")){
                        writeAttribute(this.tagWriter, "class", icon);
                    }else{
                        writeAttribute(this.tagWriter, "class", "fa fa-"+icon);
                    }
                    this.tagWriter.endTag(true);
                    this.tagWriter.endTag();
                }

                if (StringUtils.hasText(value)) {
                    this.tagWriter.startTag("h2");
                    this.tagWriter.forceBlock();
                    this.tagWriter.appendValue(value);
                    this.tagWriter.endTag();
                }

                // Whatever the body renders follows the icon and title inside the header.
                SimpleTagBodyHandler.getBuffer(getJspBody(), this.evalBody);
                this.tagWriter.append(this.buffer.toString());

            this.tagWriter.endTag();
        } finally{
            this.buffer.setLength(0);
            // Clearing value and icon makes a later use of this instance that omits them render no
            // title or icon.
            value = null;
            icon = null;
        }
    }

}
