package co.melnoria.plantview.taglibs.util;

import java.io.Writer;

import javax.servlet.jsp.JspException;

/**
 * Writes HTML tags and their attributes to a writer, and raw text with {@link #append(String)}.
 *
 * @see org.springframework.web.servlet.tags.form.TagWriter
 */
public class TagWriter extends org.springframework.web.servlet.tags.form.TagWriter {

	public TagWriter(Writer writer) {
		super(writer);
	}

	/**
	 * Writes the text as it is, inside the body of the open tag.
	 */
	public void append(String text) throws JspException {
		appendValue(text);
	}
}
