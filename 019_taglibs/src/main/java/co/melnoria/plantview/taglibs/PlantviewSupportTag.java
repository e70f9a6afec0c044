package co.melnoria.plantview.taglibs;

import co.melnoria.plantview.taglibs.util.TagWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * Base of the tags that write their element with a {@link TagWriter} and pass the attributes
 * that they do not know (dynamic attributes) on to it.
 */
public abstract class PlantviewSupportTag extends SimpleTagSupport implements DynamicAttributes {

	/** Writes to the current output of the JSP context, set for each {@link #doInternalTag()}. */
	protected TagWriter tagWriter;

	private Map<String, Object> dynamicAttributes = new LinkedHashMap<>();

	/**
	 * Writes the tag.
	 */
	protected abstract void doInternalTag() throws JspException, IOException;

	@Override
	public void doTag() throws JspException, IOException {
		this.tagWriter = new TagWriter(getJspContext().getOut());
		doInternalTag();
	}

	@Override
	public void setDynamicAttribute(String uri, String localName, Object value) throws JspException {
		this.dynamicAttributes.put(localName, value);
	}

	protected boolean hasDynamicAttribute(String name) {
		return this.dynamicAttributes.containsKey(name);
	}

	/**
	 * @return the value of the dynamic attribute, which is not written by {@link #writeDynamicAttributes(TagWriter)} then
	 */
	protected Object popDynamicAttribute(String name) {
		return this.dynamicAttributes.remove(name);
	}

	protected void writeDynamicAttributes(TagWriter tagWriter) throws JspException {
		for (Map.Entry<String, Object> attribute : this.dynamicAttributes.entrySet()) {
			writeAttribute(tagWriter, attribute.getKey(), attribute.getValue());
		}
	}

	/**
	 * Writes the attribute, HTML-escaped; a <code>null</code> value writes nothing.
	 */
	protected void writeAttribute(TagWriter tagWriter, String name, Object value) throws JspException {
		if (value != null) {
			tagWriter.writeAttribute(name, HtmlUtils.htmlEscape(ObjectUtils.getDisplayString(value)));
		}
	}

	/**
	 * Writes the attribute when the value has text.
	 */
	protected void writeOptionalAttribute(TagWriter tagWriter, String name, String value) throws JspException {
		if (StringUtils.hasText(value)) {
			writeAttribute(tagWriter, name, value);
		}
	}
}
