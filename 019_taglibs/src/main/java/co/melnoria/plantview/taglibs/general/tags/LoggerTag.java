/*
 * Writes a message to the application log at the level named by the level attribute. The message
 * comes from the message attribute or, if that is unset, from the rendered body. Nothing is
 * written to the page.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerTag extends SimpleTagSupport {

    private static final Logger logger = LoggerFactory.getLogger(LoggerTag.class);

    /**
     * Used both as the starting level and as the fallback when the level is null or empty.
     */
    static String DEFAULT_LEVEL = "INFO";
    private StringWriter evalBody = new StringWriter();
    private StringBuffer buffer = evalBody.getBuffer();
    private String level = DEFAULT_LEVEL;
    private String message = null;

    public LoggerTag() {
        super();
    }

    public void setLevel(String level){
        this.level = level;
    }

    public void setMessage(String message){
        this.message = message;
    }

    @Override
    public void doTag() throws JspException, IOException {
        JspFragment body = getJspBody();
        // The attribute wins: the body is rendered only when no message attribute was set.
        if (body != null && message == null){
            message = SimpleTagBodyHandler.getBuffer(body, evalBody).toString();
        }

        if(level == null || StringUtils.isEmpty(level)) level = DEFAULT_LEVEL;

        try
        {
            // Matching ignores case, so "warn" logs at WARN, and any unknown value such as "FATAL"
            // falls through to INFO.
            switch (level.toUpperCase()){
                case "TRACE":
                    logger.trace(message);
                    // The returns still run the finally block, so the state is reset on every
                    // branch.
                    return;
                case "DEBUG":
                    logger.debug(message);
                    return;
                case "WARN":
                    logger.warn(message);
                    return;
                case "ERROR":
                    logger.error(message);
                    return;
                default:
                    logger.info(message);
            }
        } finally {
            buffer.setLength(0);
            message = null;
            level = DEFAULT_LEVEL;
        }

    }
}
