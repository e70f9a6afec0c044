/*
 * Builds an FAIcon from the tag's attributes through FAIcon's builder, prints its string form as
 * one line of the JSP output, and then puts every attribute back to its default so the next call
 * starts clean.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.icons;

import co.melnoria.plantview.taglibs.smartadmin.fontawesome.FAIcon;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class FAIconTag extends SimpleTagSupport {

    /**
     * Defaults used for any attribute the page leaves unset; recycle() writes these same values
     * back after each call.
     */
    private FAIcon.Type type = FAIcon.Type.question;
    private FAIcon.Size size = FAIcon.Size.normal;
    private FAIcon.Orientation orientation = FAIcon.Orientation.normal;
    private Boolean fixedWidth = Boolean.FALSE;
    private Boolean border = Boolean.FALSE;
    private Boolean listIcon = Boolean.FALSE;
    private String addClass = null;

    public void setType(FAIcon.Type type) {
        this.type = type;
    }

    public void setSize(FAIcon.Size size) {
        this.size = size;
    }

    public void setOrientation(FAIcon.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setFixedWidth(Boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public void setBorder(Boolean border) {
        this.border = border;
    }

    public Boolean getListIcon() {
        return listIcon;
    }

    public void setListIcon(Boolean listIcon) {
        this.listIcon = listIcon;
    }

    public void setAddClass(String addClass) {
        this.addClass = addClass;
    }

    @Override
    public void doTag() throws JspException, IOException {
        FAIcon.FAIconBuilder builder = FAIcon.getBuilder();
        // Every field goes into the builder, so an unset addClass reaches additionalClass as null.
        FAIcon faicon = builder.additionalClass(addClass).border(border).
                  fixedWidth(fixedWidth).listIcon(listIcon).
                  orientation(orientation).size(size).type(type).build();

        // The finally block resets the attributes even when writing to the JSP writer throws.
        try {
            this.getJspContext().getOut().println(faicon.toString());
        }
        finally {
            recycle();
        }
    }

    /**
     * Must mirror the field initializers, so a new attribute field needs a matching reset here.
     */
    private void recycle() {
        this.type = FAIcon.Type.question;
        this.size = FAIcon.Size.normal;
        this.orientation = FAIcon.Orientation.normal;
        this.fixedWidth = Boolean.FALSE;
        this.border = Boolean.FALSE;
        this.listIcon = Boolean.FALSE;
        this.addClass = null;
    }

}
