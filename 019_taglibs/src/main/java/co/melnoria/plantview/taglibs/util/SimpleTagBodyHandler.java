/*
 * Helpers for simple-tag bodies given as a JspFragment: a body can be run straight to the page or
 * captured into a buffer, and captured text can be flattened to sit inside a double-quoted string.
 */
package co.melnoria.plantview.taglibs.util;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

public class SimpleTagBodyHandler {

    /**
     * A null body is skipped; a null writer makes the fragment write to the JSP context's current
     * output.
     */
    public static void invoke(JspFragment body) throws JspException, IOException {
        if(body != null)
            body.invoke(null);
    }

    public static String cleanBody(String body){
        if (body == null)
            return body;

        // Drops tabs, carriage returns and newlines, and puts a backslash before each double
        // quote, e.g. a<newline>"b" becomes a\"b\".
        return body.replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "").replace("\"", "\\\"");
    }

    public static StringBuffer getBuffer(JspFragment body) throws JspException, IOException{
        StringWriter evalBody = new StringWriter();

        return SimpleTagBodyHandler.getBuffer(body, evalBody);
    }

    /**
     * A null body yields an empty buffer. The returned buffer is the writer's own StringBuffer, so
     * later writes to evalBody change it.
     */
    public static StringBuffer getBuffer(JspFragment body, StringWriter evalBody) throws JspException, IOException {
        if(body == null)
            return new StringBuffer();

        if(evalBody == null)
            evalBody = new StringWriter();

        body.invoke(evalBody);
        return evalBody.getBuffer();
    }
}
