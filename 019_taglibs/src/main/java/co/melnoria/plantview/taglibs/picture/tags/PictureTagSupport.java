/*
 * Renders one HTML img element whose URL is built from a picture id and a type that each subclass
 * supplies, with optional id, alt/title, class and style attributes. The JSP container calls the
 * setters first, then doTag builds the markup in a shared buffer, writes it to the page output and
 * calls recycle, so a reused tag instance starts the next use with its attributes cleared. The
 * page context and context path are looked up on first use and cached.
 */
package co.melnoria.plantview.taglibs.picture.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.web.util.HtmlUtils;

/**
 * Base for custom tags that create an image element for a picture.
 * 
 *
 */
public abstract class PictureTagSupport extends SimpleTagSupport {

	/**
	 * Format template: the first %s takes the picture id and the second takes the type.
	 */
	public static final String DEFAULT_SERVICE_IMAGE_PATH = "/pictures/image/%s/%s";

	protected String pictureId = null;
	protected String id = null;
	protected String path = null;
	protected String service = DEFAULT_SERVICE_IMAGE_PATH;
	protected String alt = null;
	protected String cssClass = null;
	protected String style = null;
	protected boolean useData = false;

	protected StringBuffer buffer = new StringBuffer();
	protected PageContext pageContext;
	protected String contextPath;

	public void setId(String id) {
		this.id = id;
	}

	public void setPictureId(String pictureId) {
		this.pictureId = pictureId;
	}
 
 

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setUseData(boolean useData) {
		this.useData = useData;
	}

	public abstract String getType();

	@Override
	public void doTag() throws JspException, IOException {
		try {

			String imagePath = resolveImagePath();

			buffer.append("<img");
			if (id != null)
				buffer.append(" id=\"").append(HtmlUtils.htmlEscape(id)).append("\"");
			if (alt != null)
				buffer.append(" alt=\"").append(HtmlUtils.htmlEscape(alt)).append("\"").append(" title=\"").append(HtmlUtils.htmlEscape(alt)).append("\"");
			if (cssClass != null)
				buffer.append(" class=\"").append(HtmlUtils.htmlEscape(cssClass)).append("\"");
			if (style != null)
				buffer.append(" style=\"").append(HtmlUtils.htmlEscape(style)).append("\"");
			// The useData flag moves the URL into a data-image attribute instead of src. The
			// context path comes first, so context "/app", id "42" and type "logo" give
			// "/app/pictures/image/42/logo".
			buffer.append(useData ? " data-image=\"" : " src=\"").append(HtmlUtils.htmlEscape(contextPath() + imagePath)).append("\"");
			buffer.append(">");

			pageContext().getOut().print(buffer.toString());
		} finally {
			// Running recycle in finally clears the attributes even when writing fails, so values
			// never carry into the next tag use.
			recycle();
		}
	}

	protected String resolveImagePath() {

		// A null or blank picture id falls back to "1" and a blank type to "picture". For example,
		// id "  " with type "logo" yields "/pictures/image/1/logo".
		String imagePath = String.format(DEFAULT_SERVICE_IMAGE_PATH,
				(pictureId != null && !pictureId.trim().isEmpty()) ? pictureId : "1",
						(getType() != null && !getType().trim().isEmpty()) ? getType() : "picture");

		return imagePath;
	}

	protected PageContext pageContext() {
		if (pageContext == null)
			pageContext = (PageContext) getJspContext();
		return pageContext;
	}

	protected String contextPath() {
		if (contextPath == null)
			contextPath = pageContext().getServletContext().getContextPath();
		return contextPath;
	}

	/**
	 * Resets only the attribute fields and the buffer. The cached pageContext and contextPath stay
	 * set.
	 */
	protected void recycle() {
		buffer.setLength(0);
		pictureId = null;
		path = null;
		service = DEFAULT_SERVICE_IMAGE_PATH;
		alt = null;
		id = null;
		cssClass = null;
		style = null;
		useData = false;
	}

}
