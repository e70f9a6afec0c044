/*
 * Writes the outer div of a widget. The div carries the id, a class made from "jarviswidget" plus
 * an optional color and an optional extra class, a data-widget-* attribute for each button setting
 * that is off, the remaining dynamic attributes, and finally the rendered JSP body. The tag
 * implements IsWidget, which is the ancestor type the body, header and footer tags look for. The
 * body is rendered into a StringWriter kept per instance before the div is opened. In finally the
 * buffer is emptied and the button flags go back to their defaults.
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

/**
 * The 'Widget' class will generate HTML like the following:
 *
 * <code>
 *     <div id="wid-id-1" class="jarviswidget jarviswidget-color-darken" ...>
 * </code>
 *
 * Buttons that are switched off are written as 'data-widget-*' attributes.
 */
public class WidgetTag extends PlantviewSupportTag implements IsWidget {

    /**
     * Attribute names that writeWidgetConfig() emits, one for each boolean setting below.
     */
    public static final String COLORBUTTON_ATTRIBUTE = "data-widget-colorbutton";
    public static final String EDITBUTTON_ATTRIBUTE = "data-widget-editbutton";
    public static final String TOGGLEBUTTON_ATRRIBUTE = "data-widget-togglebutton";
    public static final String DELETEBUTTON_ATTRIBUTE = "data-widget-deletebutton";
    public static final String FULLSCREENBUTTON_ATTRIBUTE = "data-widget-fullscreenbutton";
    public static final String CUSTOMBUTTON_ATTRIBUTE = "data-widget-custombutton";
    public static final String COLLAPSED_ATTRIBUTE = "data-widget-collapsed";
    public static final String SORTABLE_ATTRIBUTE = "data-widget-sortable";

    private StringWriter evalBody;
    private StringBuffer buffer;
    private String id;
    private String color;
    /**
     * All settings default to off except fullscreenbutton and sortable, which default to on. With
     * the defaults, six attributes with value false are written: colorbutton, editbutton,
     * togglebutton, deletebutton, custombutton and collapsed.
     */
    private boolean colorbutton = false;
    private boolean editbutton = false;
    private boolean togglebutton = false;
    private boolean deletebutton = false;
    private boolean fullscreenbutton = true;
    private boolean custombutton = false;
    private boolean collapsed = false;
    private boolean sortable = true;

    public WidgetTag() {
        this.evalBody = new StringWriter();
        this.buffer = this.evalBody.getBuffer();
    }

    /**
     * Specifies the ID of the widget.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * The color of the widget.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void setColorbutton(boolean colorbutton) {
        this.colorbutton = colorbutton;
    }

    public void setEditbutton(boolean editbutton) {
        this.editbutton = editbutton;
    }

    public void setTogglebutton(boolean togglebutton) {
        this.togglebutton = togglebutton;
    }

    public void setDeletebutton(boolean deletebutton) {
        this.deletebutton = deletebutton;
    }

    /**
     * Set fullscreen button
     */
    public void setFullscreenbutton(boolean fullscreenbutton) {
        this.fullscreenbutton = fullscreenbutton;
    }

    public void setCustombutton(boolean custombutton) {
        this.custombutton = custombutton;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    @Override
    protected void doInternalTag() throws JspException, IOException {
        JspFragment body = getJspBody();
        if(body == null) {
            throw new JspTagException("The 'widget' tag is used without a body");
        }

        String cssClass = "jarviswidget";
        // Example: color "darken" gives "jarviswidget jarviswidget-color-darken", and a dynamic
        // class="mb-2" then gives "jarviswidget jarviswidget-color-darken mb-2".
        if (color != null) {
            cssClass += " jarviswidget-color-" + color;
        }

        try {
            // The body is rendered before the div is opened, so a failure in the body leaves no
            // unclosed div in the tag writer.
            SimpleTagBodyHandler.getBuffer(body, this.evalBody);
            this.tagWriter.startTag("div");

            // The attributes are written in a fixed order: id, class, the button settings, then
            // the remaining dynamic attributes.
            writeAttribute(this.tagWriter, "id", this.id);
            if (hasDynamicAttribute("class")) {
                cssClass += " " + popDynamicAttribute("class");
            }
            writeAttribute(this.tagWriter, "class", cssClass);
            writeWidgetConfig();
            writeDynamicAttributes(this.tagWriter);
            this.tagWriter.forceBlock();
            this.tagWriter.appendValue(this.buffer.toString());
            this.tagWriter.endTag();
        } finally {
            this.buffer.setLength(0);
            // Resetting in finally restores the default button settings even when rendering
            // throws.
            resetConfig();
        }

    }
    /**
     * Must match the field initializers above, including the two flags that default to true.
     */
    private void resetConfig() {
        this.colorbutton = false;
        this.editbutton = false;
        this.togglebutton = false;
        this.deletebutton = false;
        this.fullscreenbutton = true;
        this.custombutton = false;
        this.collapsed = false;
        this.sortable = true;
    }

    private void writeWidgetConfig() throws JspException {
        writeWidgetConfig(COLORBUTTON_ATTRIBUTE, colorbutton);
        writeWidgetConfig(EDITBUTTON_ATTRIBUTE, editbutton);
        writeWidgetConfig(TOGGLEBUTTON_ATRRIBUTE, togglebutton);
        writeWidgetConfig(DELETEBUTTON_ATTRIBUTE, deletebutton);
        writeWidgetConfig(FULLSCREENBUTTON_ATTRIBUTE, fullscreenbutton);
        writeWidgetConfig(CUSTOMBUTTON_ATTRIBUTE, custombutton);
        writeWidgetConfig(COLLAPSED_ATTRIBUTE, collapsed);
        writeWidgetConfig(SORTABLE_ATTRIBUTE, sortable);
    }

    /**
     * Example: setFullscreenbutton(false) causes data-widget-fullscreenbutton to be written with
     * the value false. A flag set to true adds nothing to the markup.
     */
    private void writeWidgetConfig(String config, boolean active) throws JspException {
        // only switched-off settings are written out
        if (active) {
            return;
        }
        writeAttribute(this.tagWriter, config, active);
    }

}
