package co.melnoria.plantview.taglibs.util;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.jsp.JspException;

/**
 * Writes HTML tags and their attributes to a writer, and raw text with {@link #append(String)}.
 *
 * @see org.springframework.web.servlet.tags.form.TagWriter
 */
public class TagWriter extends org.springframework.web.servlet.tags.form.TagWriter {

	private final Writer writer;

	public TagWriter(Writer writer) {
		super(writer);
		this.writer = writer;
	}

	/**
	 * Writes the text as it is, inside the body of the open tag.
	 */
	public void append(String text) throws JspException {
		forceBlock();
		try {
			this.writer.write(text);
		} catch (IOException x) {
			throw new JspException("Unable to write to JspWriter", x);
		}
	}
}
