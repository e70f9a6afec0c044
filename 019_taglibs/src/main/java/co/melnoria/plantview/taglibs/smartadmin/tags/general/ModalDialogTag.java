/*
 * Renders a modal skeleton made of three nested divs: modal, modal-dialog and modal-content. The
 * content div holds the content value. The body runs before any markup is built, so a setContent
 * call made while it runs is used when the content div is filled. After printing, all seven fields
 * are cleared in a finally block.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.general;

import co.melnoria.plantview.taglibs.general.HasContent;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Modal popup without button
 */
public class ModalDialogTag extends SimpleTagSupport implements HasContent {
    private String id;
    private String classId;
    private String labelledby;
    private String describedby;
    private String size;
    private String style;
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setLabelledby(String labelledby) {
        this.labelledby = labelledby;
    }

    public void setDescribedby(String describedby) {
        this.describedby = describedby;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void doTag() throws JspException, IOException {

        try {
            //Invoke body
            SimpleTagBodyHandler.invoke(getJspBody());

            StringBuffer buffer = new StringBuffer();
            
            // A given classId is added after "modal fade", separated by a space.
            buffer.append("<div class=\"modal fade").append(this.classId != null ? " " + this.classId : "").append("\"");
            if(this.id != null) {
                buffer.append(" id=\"").append(this.id).append("\"");
            }
            buffer.append(" tabindex=\"-1\"");
            buffer.append(" role=\"dialog\"");
            // Written even when unset; a null labelledby appears as the text null.
            buffer.append(" aria-labelledby=\"").append(this.labelledby).append("\"");
            buffer.append(" aria-hidden=\"true\"");
            if(this.describedby != null) {
                buffer.append(" aria-describedby=\"").append(this.describedby).append("\"");
            }
            buffer.append(">");
                // Example: size "lg" gives class="modal-dialog modal-lg".
                buffer.append("<div class=\"modal-dialog").append(this.size != null ? " modal-" + this.size : "").append("\"");
                if(this.style != null) {
                    buffer.append(" style=\"").append(this.style).append("\"");
                }
                buffer.append(">");
                    buffer.append("<div class=\"modal-content\">");
                        // With no content, the modal-content div is left empty.
                        if(this.content != null) {
                            buffer.append(this.content);
                        }
                    buffer.append("</div>");
                buffer.append("</div>");
            buffer.append("</div>");
            
            getJspContext().getOut().print(buffer);
        
        } finally {
            // Clears the fields even when the body or printing throws.
            recycle();
        }
    }

    private void recycle() {
        id = null;
        classId = null;
        labelledby = null;
        describedby = null;
        size = null;
        content = null;
        style = null;
    }
}
