/*
 * Renders an alert as HTML, either from tag attributes, from a JSP body, or from both, and also
 * holds the alert data model with two factories. AlertMessage carries a type, header and message,
 * and AlertMessageFactory builds it. RequestParamMessageFactory writes an alert into redirect
 * query parameters and reads it back from the request. doTag builds the opening markup with
 * alertStartTag (close control, optional icon, header), adds the body or message, closes the
 * element and prints it. recycle then restores the attribute defaults in a finally block.
 */
package co.melnoria.plantview.taglibs.smartadmin.tags.general;

import co.melnoria.plantview.taglibs.smartadmin.fontawesome.FAIcon;
import co.melnoria.plantview.taglibs.smartadmin.tags.general.AlertTag.AlertMessage.Type;
import co.melnoria.plantview.taglibs.util.I18NTokenParser;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 *
 * Render an alert message to be used on client for popup windows and other.
 *
 * <pre>
 * &lt;sa:alert closeable=&quot;false&quot; block=&quot;false&quot; message=&quot;This is the message&quot; type=&quot;success&quot; header=&quot;The header&quot;&gt;
 *
 *
 *
 * &lt;a class=&quot;info&quot;&gt;This is the block of message for alert tag&lt;/a&gt;
 * &lt;/sa:alert&gt;
 *
 *&lt;sa:alert closeable=&quot;false&quot; block=&quot;false&quot; message=&quot;This is the message&quot;&gt;
 *
 *
 *
 * &lt;a class=&quot;info&quot;&gt;This is the block of message for alert tag&lt;/a&gt;
 * &lt;/sa:alert&gt;
 *
 * &lt;sa:alert closeable=&quot;true&quot; block=&quot;true&quot; type=&quot;success&quot; header=&quot;The header&quot;&gt;
 *
 *
 *
 * &lt;a class=&quot;info&quot;&gt;This is the block of message for alert tag&lt;/a&gt;
 * &lt;/sa:alert&gt;
 *
 *
 *&lt;sa:alert type=&quot;info&quot; message=&quot;This is the message&quot;&gt;
 *
 *
 *
 * &lt;a class=&quot;info&quot;&gt;This is the block of message for alert tag&lt;/a&gt;
 * &lt;/sa:alert&gt;
 *
 * &lt;sa:alert type=&quot;danger&quot; message=&quot;This is the message&quot;&gt;
 *
 *
 *
 * &lt;a class=&quot;info&quot;&gt;This is the block of message for alert tag&lt;/a&gt;
 * &lt;/sa:alert&gt;
 *
 *
 * &lt;sa:alert type=&quot;success&quot; message=&quot;This is the message&quot;&gt;
 *
 *
 *
 * &lt;a class=&quot;info&quot;&gt;This is the block of message for alert tag&lt;/a&gt;
 * &lt;/sa:alert&gt;
 *
 * &lt;sa:alert type=&quot;warning&quot; message=&quot;This is the message&quot;&gt;
 *
 *
 *
 * &lt;a class=&quot;info&quot;&gt;This is the block of message for alert tag&lt;/a&gt;
 * &lt;/sa:alert&gt;
 * </pre>
 *
 */
public class AlertTag extends SimpleTagSupport {

    /**
     * Serializable holder for one alert. The no-arg and message-only constructors default the type
     * to info, while the type-based constructors take the type as given.
     */
    public static class AlertMessage implements Serializable {

        /**
         * Each constant name equals its CSS suffix. name() is also used for the query parameter
         * value, the ALERT_TYPES whitelist and the FAIcon.Type lookup, so renaming a constant
         * changes all three.
         */
        public static enum Type {
            danger("danger"),
            warning("warning"),
            success("success"),
            info("info");

            private String cssClassName;

            Type(String cssClassName) {
                this.cssClassName = cssClassName;
            }

            public String cssClassName() {
                return cssClassName;
            }
        }

        private Type type;
        private String header;
        private String message;

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        /**
         * @return the header
         */
        public String getHeader() {
            return header;
        }

        /**
         * @param header
         *            the header to set
         */
        public void setHeader(String header) {
            this.header = header;
        }

        /**
         * @return the message
         */
        public String getMessage() {
            return message;
        }

        /**
         * Sets the type and the text in one call; the three setters below do the same with their
         * own type.
         */
        public void setMessageDanger(String message) {
            this.type = Type.danger;
            this.message = message;
        }

        public void setMessageWarning(String message) {
            this.type = Type.warning;
            this.message = message;
        }

        public void setMessageSuccess(String message) {
            this.type = Type.success;
            this.message = message;
        }

        public void setMessageInfo(String message) {
            this.type = Type.info;
            this.message = message;
        }

        /**
         * @param message
         *            the message to set
         */
        public void setMessage(String message) {
            this.message = message;
        }

        public AlertMessage(Type type, String header, String message) {
            super();
            this.type = type;
            this.header = header;
            this.message = message;
        }

        public AlertMessage(Type type, String message) {
            super();
            this.type = type;
            this.message = message;
        }

        public AlertMessage(String message) {
            this();
            this.message = message;
        }

        public AlertMessage() {
            super();
            this.type = Type.info;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "AlertMessage [type=" + type + ", header=" + header + ", message=" + message + "]";
        }

    }

    /**
     * Static shortcuts for building an AlertMessage. Variants without a header pass null, which
     * build routes to the two-argument constructor.
     */
    public static class AlertMessageFactory {

        public static AlertMessage info(String message) {
            return info(null, message);
        }

        public static AlertMessage info(String header, String message) {
            return build(Type.info, header, message);
        }

        public static AlertMessage success(String message) {
            return success(null, message);
        }

        public static AlertMessage success(String header, String message) {
            return build(Type.success, header, message);
        }

        public static AlertMessage warning(String message) {
            return warning(null, message);
        }

        public static AlertMessage warning(String header, String message) {
            return build(Type.warning, header, message);
        }

        public static AlertMessage danger(String message) {
            return danger(null, message);
        }

        public static AlertMessage danger(String header, String message) {
            return build(Type.danger, header, message);
        }

        /**
         * A null header and the three-argument constructor both leave header null, so the branch
         * changes only which constructor runs.
         */
        public static AlertMessage build(Type type, String header, String message) {

            if (header == null) {
                return new AlertMessage(type, message);
            }
            return new AlertMessage(type, header, message);
        }

    }

    /**
     * Carries an alert across a redirect. build encodes it into the Location URL, and fromRequest
     * decodes it from the parameters of the next request.
     */
    public static class RequestParamMessageFactory {

        public static ResponseEntity<?> info(String message, String[] paths) {
            return info(null, message, paths);
        }

        public static ResponseEntity<?> info(String header, String message, String[] paths) {
            return build(Type.info, header, message, paths);
        }

        public static ResponseEntity<?> success(String message, String[] paths) {
            return success(null, message, paths);
        }

        public static ResponseEntity<?> success(String header, String message, String[] paths) {
            return build(Type.success, header, message, paths);
        }

        public static ResponseEntity<?> warning(String message, String[] paths) {
            return warning(null, message, paths);
        }

        public static ResponseEntity<?> warning(String header, String message, String[] paths) {
            return build(Type.warning, header, message, paths);
        }

        public static ResponseEntity<?> danger(String message, String[] paths) {
            return danger(null, message, paths);
        }

        public static ResponseEntity<?> danger(String header, String message, String[] paths) {
            return build(Type.danger, header, message, paths);
        }

        /**
         * Returns null when the mmsg parameter is absent. Header and message are HTML-escaped here
         * because they come from the URL and doTag prints them unescaped. Example:
         * ?mmsg=Saved&tmsg=success gives a success alert "Saved" with no header.
         */
        public static AlertMessage fromRequest(HttpServletRequest request) {

            String message = request.getParameter(PARAM_MESSAGE);
            if (message != null) {
                String header = request.getParameter(PARAM_HEADER);
                String typeString = request.getParameter(PARAM_TYPE);
                Type type = Type.info;
                // The whitelist check guards valueOf, which would throw for a null or unknown
                // name. Matching is case-sensitive, so tmsg=Danger falls back to info.
                if (ALERT_TYPES.contains(typeString)) {
                    type = Type.valueOf(typeString);
                }
                if (header != null) {
                    header = HtmlUtils.htmlEscape(header);
                }
                return AlertMessageFactory.build(type, header, HtmlUtils.htmlEscape(message));
            }
            return null;
        }

        /**
         * Starts from the current request's context path, so a request must be bound to the
         * thread. Example: paths {"plants","list"}, success, "Saved" gives a 302 to
         * <context>/plants/list?tmsg=success&mmsg=Saved.
         */
        public static ResponseEntity<?> build(Type type, String header, String message, String[] paths) {

            ServletUriComponentsBuilder uriBuilder = ServletUriComponentsBuilder.fromCurrentContextPath();
            uriBuilder.pathSegment(paths);
            uriBuilder.queryParam(PARAM_TYPE, type.name());
            if (header != null) {
                // Header and message are URL-encoded before being added, so a space becomes "+",
                // which getParameter decodes back to a space.
                uriBuilder.queryParam(PARAM_HEADER, encodeQueryValue(header));
            }
            uriBuilder.queryParam(PARAM_MESSAGE, encodeQueryValue(message));
            return ResponseEntity.status(HttpStatus.FOUND).header(HttpHeaders.LOCATION, uriBuilder.build().toString()).build();
        }

        private static String encodeQueryValue(String value) {
            // A null value stays null instead of being passed to URLEncoder.
            return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
        }

    }

    /**
     * Names of all Type constants, used by fromRequest to accept only known types.
     */
    private static final List<String> ALERT_TYPES = Stream.of(Type.values()).map(t -> t.name()).collect(Collectors.toList());

    /**
     * Parameter names shared by build and fromRequest, so both sides of the redirect always agree.
     */
    public static final String PARAM_MESSAGE = "mmsg";
    public static final String PARAM_HEADER = "hmsg";
    public static final String PARAM_TYPE = "tmsg";

    public static final String DEFAULT_ELEMENT = "div";
    /**
     * Joined with the type's CSS class, this gives for example "alert alert-danger".
     */
    public static final String ALERT_CLASSES = "alert alert-";
    public static final String ALERT_FADE_IN = "fade in";
    /**
     * Inline alerts use a button and a strong header, while block alerts use an anchor and an h4
     * heading.
     */
    public static final String ALERT_CLOSE = "<button class=\"close\" data-dismiss=\"alert\">&times;</button>";
    public static final String ALERT_HEADER = "<strong>%s</strong>";
    public static final String ALERT_BLOCK = "alert-block";
    public static final String ALERT_BLOCK_HEADER = "<h4 class=\"alert-heading\">%s</h4>";
    public static final String ALERT_BLOCK_CLOSE = "<a class=\"close\" href=\"#\" data-dismiss=\"alert\">&times;</a>";

    public static final String BLANK = " ";

    /**
     * Attribute defaults; recycle sets the same values back after each render.
     */
    private Type type = Type.info;
    private Boolean closeable = true;
    private Boolean block = false;
    private String element = DEFAULT_ELEMENT;
    private String cssClass;
    private String message;
    private String header;
    /**
     * Checked only in block mode, so an inline alert never shows an icon.
     */
    private Boolean icon = true;

    public void setType(Type alterType) {
        this.type = alterType;
    }

    public void setCloseable(Boolean closeable) {
        this.closeable = closeable;
    }

    public void setBlock(Boolean block) {
        this.block = block;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    /**
     * @param header
     *            the header to set
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * @param icon
     *            the icon to set
     */
    public void setIcon(Boolean icon) {
        this.icon = icon;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        // Stores the result of I18NTokenParser.parse rather than the raw attribute value.
        this.message = I18NTokenParser.parse(message);
    }

    /**
     * The three Boolean checks treat a null value the same as false.
     */
    protected boolean hasBlock() {
        return this.block != null && this.block.booleanValue();
    }

    protected boolean hasClose() {
        return this.closeable != null && this.closeable.booleanValue();
    }

    protected boolean showIcon() {
        return this.icon != null && this.icon.booleanValue();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.jsp.tagext.SimpleTagSupport#doTag()
     */
    @Override
    public void doTag() throws JspException, IOException {

        // Chooses one of three outputs: body and message together, body alone, or message alone.
        final JspFragment body = getJspBody();
        if (this.message == null && body == null) {
            throw new JspTagException("'alert tag' used without a body and message attribute");
        }

        // A null element set through setElement falls back to div.
        if (this.element == null) {
            element = DEFAULT_ELEMENT;
        }

        try {

            StringWriter evalResult = new StringWriter();
            StringBuffer buff = evalResult.getBuffer();

            // The full alert markup is exposed to the body as the page attribute "_msg", and only
            // the body's output is printed. The body therefore decides where the alert appears, if
            // it appears at all.
            if (body != null && this.message != null) {

                StringBuffer alert = alertStartTag();
                alert.append(this.message);
                alertCloseTag(alert);
                getJspContext().setAttribute("_msg", alert.toString());
                body.invoke(evalResult);

            } else if (body != null) {
                // buff is the buffer behind evalResult, so the opening markup, the body output and
                // the closing tag land in that order.
                buff.append(alertStartTag());
                body.invoke(evalResult);
                alertCloseTag(buff);
            } else {
                // With no body, buff is replaced by the buffer that alertStartTag returns.
                buff = alertStartTag();
                buff.append(this.message);
                alertCloseTag(buff);
            }

            getJspContext().getOut().print(buff);

        } finally {
            // Runs even when the body or printing throws.
            recycle();
        }

    }

    /**
     * Example: danger type, not block, closeable, header "Oops" gives <div class="alert
     * alert-danger fade in"><button ...>&times;</button><strong>Oops</strong> followed by a space.
     */
    private StringBuffer alertStartTag() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("<").append(element).append(" class=\"");
        buffer.append(ALERT_CLASSES).append(this.type.cssClassName());
        buffer.append(BLANK).append(hasBlock() ? ALERT_BLOCK : ALERT_FADE_IN);

        // The extra class is padded with spaces on both sides, so it stays separate from the
        // built-in classes.
        if (this.cssClass != null) {
            buffer.append(BLANK).append(this.cssClass).append(BLANK);
        }
        buffer.append("\">");

        addCloseButton(buffer);

        if (hasBlock()) {
            addIcon(buffer);
        }
        addHeader(buffer);
        buffer.append(BLANK);

        return buffer;
    }

    private void alertCloseTag(StringBuffer buffer) {
        buffer.append("</").append(element).append(">");
    }

    private void addHeader(StringBuffer buffer) {
        if (this.header != null) {
            if (hasBlock()) {
                buffer.append(String.format(ALERT_BLOCK_HEADER, this.header));
            } else {
                buffer.append(String.format(ALERT_HEADER, this.header));
            }
        }
    }

    private void addCloseButton(StringBuffer buffer) {

        if (hasClose()) {
            if (hasBlock()) {
                buffer.append(ALERT_BLOCK_CLOSE);
            } else {
                buffer.append(ALERT_CLOSE);
            }
        }
    }

    private void addIcon(StringBuffer buffer) {

        if (showIcon()) {
            // Looks up the FAIcon.Type constant named like the alert type; valueOf throws
            // IllegalArgumentException if no such constant exists.
            buffer.append(FAIcon.getBuilder(FAIcon.Type.valueOf(this.type.name())).fixedWidth(Boolean.TRUE).build().toString());
        }
    }

    /**
     * Restores the attribute defaults listed with the fields.
     */
    protected void recycle() {
        this.type = Type.info;
        this.closeable = true;
        this.block = false;
        this.element = DEFAULT_ELEMENT;
        this.cssClass = null;
        this.header = null;
        this.icon = true;
    }

}
