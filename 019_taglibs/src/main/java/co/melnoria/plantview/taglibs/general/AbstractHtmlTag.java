package co.melnoria.plantview.taglibs.general;

import co.melnoria.plantview.taglibs.security.ExpressionParser;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.springframework.web.util.HtmlUtils;

/**
 * Base of the tags that write one HTML element, configured by attributes and by the child tags of
 * <code>co.melnoria.plantview.taglibs.general.tags</code> (attribute, data_attribute, css_class, style, title,
 * content, disable, tooltip_support, action, authorize).
 *
 * <p>The body is invoked first, so that the child tags configure the element; then {@link #preDoTag()} may complete
 * it, and the element is written:
 * <code>&lt;element id class style title [disabled] attributes data-attributes tooltip action&gt;content&lt;/element&gt;</code>.
 * The content is the one set, else the text of the body.
 *
 * <p>When the role expression set with {@link #setAuthorize(String)} does not hold, nothing is written, or, with
 * <code>notAuthRender</code>, the element is written disabled.
 */
public abstract class AbstractHtmlTag extends SimpleTagSupport implements AttributeAware, DataAttributeAware, IsElement,
		HasId, HasCssClass, HasStyle, HasTitle, HasContent, HasDisable, HasTooltip, HasAction, HasAuthorize {

	private String element;
	private String id;
	private String cssClass;
	private String style;
	private String title;
	private String content;
	private String authorize;
	private boolean notAuthRender;
	private DisableHandler disableHandler = new DisableHandler();
	private TooltipHandler tooltipHandler;
	private ActionHandler actionHandler;
	private List<Attribute> attributes = new ArrayList<>();
	private List<Attribute> dataAttributes = new ArrayList<>();

	@Override
	public void setElement(String element) {
		this.element = element;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	@Override
	public void setStyle(String style) {
		this.style = style;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void setAuthorize(String authorize) {
		this.authorize = authorize;
	}

	@Override
	public void setNotAuthRender(Boolean notAuthRender) {
		this.notAuthRender = Boolean.TRUE.equals(notAuthRender);
	}

	/**
	 * @return the disable settings, never <code>null</code>
	 */
	public DisableHandler getDisableHandler() {
		return disableHandler;
	}

	@Override
	public void setDisableHandler(DisableHandler disableHandler) {
		this.disableHandler = disableHandler;
	}

	@Override
	public void setTooltipHandler(TooltipHandler tooltipHandler) {
		this.tooltipHandler = tooltipHandler;
	}

	@Override
	public void setActionHandler(ActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}

	@Override
	public void addAttribute(Attribute attribute) {
		this.attributes.add(attribute);
	}

	@Override
	public void addDataAttribute(Attribute attribute) {
		this.dataAttributes.add(attribute);
	}

	/**
	 * Called after the body, before the element is written.
	 *
	 * @return whether the element is written
	 */
	protected boolean preDoTag() throws JspException {
		return true;
	}

	/**
	 * Called at the end of each use of the tag, also after a failure.
	 *
	 * @param exception the failure, <code>null</code> for none
	 */
	protected void postDoTag(Throwable exception) {
	}

	@Override
	public void doTag() throws JspException, IOException {
		Throwable failure = null;
		try {
			String body = SimpleTagBodyHandler.getBuffer(getJspBody()).toString().trim();
			if (!preDoTag()) {
				return;
			}
			PageContext pageContext = (PageContext) getJspContext();
			if (!ExpressionParser.parse(this.authorize).evaluate((HttpServletRequest) pageContext.getRequest())) {
				if (!this.notAuthRender) {
					return;
				}
				this.disableHandler.setDisabled(true);
			}
			pageContext.getOut().print(toHtml(this.content != null ? this.content : body));
		} catch (JspException | IOException | RuntimeException x) {
			failure = x;
			throw x;
		} finally {
			postDoTag(failure);
		}
	}

	private String toHtml(String content) {
		boolean disabled = this.disableHandler.isDisabled();
		StringBuilder html = new StringBuilder("<").append(this.element);
		appendAttribute(html, "id", this.id);
		String classes = disabled && this.disableHandler.getCssClass() != null
				? (this.cssClass == null ? "" : this.cssClass + " ") + this.disableHandler.getCssClass() : this.cssClass;
		appendAttribute(html, "class", classes);
		appendAttribute(html, "style", this.style);
		appendAttribute(html, "title", this.title);
		if (disabled && this.disableHandler.isUseAttribute()) {
			appendAttribute(html, "disabled", "disabled");
		}
		for (Attribute attribute : this.attributes) {
			html.append(" ").append(attribute);
		}
		for (Attribute attribute : this.dataAttributes) {
			html.append(" ").append(new Attribute("data-" + attribute.getKey(), attribute.getValue()));
		}
		if (this.tooltipHandler != null) {
			appendAttribute(html, "rel", this.tooltipHandler.getRel());
			appendAttribute(html, "data-original-title", this.tooltipHandler.resolveTitle(disabled));
			appendAttribute(html, "data-placement", this.tooltipHandler.getPlacement());
			appendAttribute(html, "data-selector", this.tooltipHandler.getSelector());
			appendAttribute(html, "data-html", this.tooltipHandler.isHtml() ? "true" : null);
			appendAttribute(html, "data-container", this.tooltipHandler.isUseBody() ? "body" : null);
		}
		if (this.actionHandler != null) {
			appendAttribute(html, this.actionHandler.getAttribute(), this.actionHandler.resolveUrl(disabled));
		}
		html.append(">").append(content);
		return html.append("</").append(this.element).append(">").toString();
	}

	private static void appendAttribute(StringBuilder html, String name, String value) {
		if (value != null) {
			html.append(" ").append(name).append("=\"").append(HtmlUtils.htmlEscape(value)).append("\"");
		}
	}
}
