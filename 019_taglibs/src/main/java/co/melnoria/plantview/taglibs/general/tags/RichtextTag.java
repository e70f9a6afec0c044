/*
 * Prints text to the page with HTML escaping and turns each space-separated word that parses as a
 * URL into a link that opens in a new window. The text is the cleaned body when present, or else
 * the value attribute. With neither, nothing is printed.
 */
package co.melnoria.plantview.taglibs.general.tags;

import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.web.util.HtmlUtils;

public class RichtextTag extends SimpleTagSupport {

    private StringWriter evalBody = new StringWriter();

    private StringBuffer buffer = evalBody.getBuffer();

    private String value;

    public RichtextTag() {
        super();
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void doTag() throws JspException, IOException {

        JspFragment body = getJspBody();
        if (body == null && value == null) {
           // Returns silently rather than throwing when there is nothing to show.
           return;
        }

        try
        {
            if(body != null)
            {
                SimpleTagBodyHandler.getBuffer(body, evalBody);
                value = SimpleTagBodyHandler.cleanBody(buffer.toString());
            }
            processValue(value);

        } finally {
            buffer.setLength(0);
            value = null;
        }
    }

    // Wraps every space-separated word that parses as a URL in a link
    private void processValue(String phrase) throws IOException {
        // Splits on single spaces only, so tabs and line breaks stay inside words. Runs of spaces
        // give empty words, which are rejoined with single spaces, so "a  b" keeps its two spaces.
        // Trailing spaces are dropped by split.
        String[] words = value.split("\\ ");
        StringBuilder buffer = new StringBuilder();
        for(int i = 0; i <  words.length; i++){
            String word = words[i];
            // Each word is escaped before output. The href also uses the escaped form, so "&"
            // appears as "&amp;", which the browser decodes back.
            String escaped = HtmlUtils.htmlEscape(word);
            if(isValidURL(word)) {
                buffer.append("<a href=\"").append(escaped).append("\"");
                buffer.append(" target=\"_blank\"");
                buffer.append(">");
                buffer.append(escaped);
                buffer.append("</a>");
            } else
                buffer.append(escaped);
            // A space goes only between words, never after the last one.
            if(i < words.length - 1) buffer.append(" ");
        }
        getJspContext().getOut().print(buffer);
    }

    private boolean isValidURL(String uri){
        try{
            new URL(uri);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

}
