package co.melnoria.plantview.taglibs.smartadmin.tags.general;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 *
 * Render an alert message to be used on client for popup windows and other.
 * 
 * @see AlertTag
 *
 */
public class AlertMessageTag extends AlertTag {

    public static final String ALERT_MESSAGE_ATTRIBUTE_NAME = "alert_message";

    private AlertMessage message;
    private String messageName;

    /**
     *
     * Set the alert message to be send to the context
     *
     * @param message
     */
    public void setMessage(AlertMessage message) {
        this.message = message;
    }

    /**
     *
     * Set the alert message by his name. The alert message should be on the jsp context
     * 
     * @param messageName
     */
    public void setName(String messageName) {
        this.messageName = messageName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.jsp.tagext.SimpleTagSupport#doTag()
     */
    @Override
    public void doTag() throws JspException, IOException {

        // The message is resolved before anything renders. If no message is found, the tag writes
        // nothing and returns. AlertTag itself would throw here when it has neither body nor
        // message.
        resolveMessageObject();
        if (message == null) {
            return;
        }
        // The icon is switched off for messages rendered through this tag. AlertTag would only
        // show it in block mode anyway.
        super.setIcon(false);// disable this tags icon
        super.setType(message.getType());
        super.setHeader(message.getHeader());
        // A null text becomes "&nbsp;", so the parent always has a message and never throws for a
        // missing body. The text still passes through AlertTag.setMessage and its token parsing.
        super.setMessage(message.getMessage() == null ? "&nbsp;" : message.getMessage());
        super.doTag();
    }

    /**
     * Precedence rule: a set name always wins, even over a message given directly. Next comes a
     * directly set message. Last comes the default "alert_message" attribute.
     */
    protected void resolveMessageObject() {

        if (messageName != null) {
            message = findMessageObject(messageName);
        } else if (message == null) {
            message = findMessageObject(ALERT_MESSAGE_ATTRIBUTE_NAME);
        }
    }

    /**
     * findAttribute searches the page, request, session and application scopes in that order.
     * Values that are not an AlertMessage are ignored. The fallback reads request parameters and
     * returns null when the message parameter is absent.
     */
    protected AlertMessage findMessageObject(String atributeName) {
        Object messageObject = getJspContext().findAttribute(atributeName);
        if (messageObject != null && messageObject instanceof AlertMessage) {
            return (AlertMessage) messageObject;
        }
        return RequestParamMessageFactory.fromRequest(resolveRequest());

    }

    /*
     * (non-Javadoc)
     * 
     * @see co.melnoria.plantview.taglibs.smartadmin.tags.general.AlertTag#recycle()
     */
    @Override
    protected void recycle() {
        super.recycle();
        // The message is cleared so a reused instance resolves it again. Otherwise it would render
        // the previous one.
        message = null;
    }

    private HttpServletRequest resolveRequest() {

        // This cast assumes the tag runs inside a servlet JSP page.
        PageContext pageContext = (PageContext) getJspContext();
        return (HttpServletRequest) pageContext.getRequest();
    }

}
