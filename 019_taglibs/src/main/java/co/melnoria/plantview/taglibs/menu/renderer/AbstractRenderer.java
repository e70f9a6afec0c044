/*
 * Base class for menu renderers that write HTML for menu items into a shared StringBuilder. The
 * setters store settings (message prefix, parent class, open and close signs, accordion mode) in
 * protected fields, which the helper methods read while writing markup, so the setters must run
 * before rendering. Subclasses implement render and nest startParent/endParent and
 * startItem/endItem around addAnchor. addAnchor writes one item's link, icon, translated label and
 * collapse sign.
 */
package co.melnoria.plantview.taglibs.menu.renderer;

import co.melnoria.components.i18n.MessageSourceProvider;
import co.melnoria.plantview.taglibs.menu.MenuItem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.servlet.jsp.PageContext;

public abstract class AbstractRenderer implements Renderer {

	protected PageContext pageContext;
	protected String prefix;
	protected String classItemActive;
	protected String classItemParent;
	protected String openSign;
	protected String closeSign;
	protected String element;
	/**
	 * Defaults to true. When false, startParent shows every ul and startItem marks every li
	 * "open".
	 */
	protected boolean accordion = true;

	/**
	 * Constructs with the pageContext parameter
	 * 
	 * @param pageContext
	 *            the PageContext
	 */

	public AbstractRenderer(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	protected void addAnchor(MenuItem menuItem, StringBuilder buffer, int depth) {
		startAnchor(buffer);
		buffer.append(" href=\"");
		if (menuItem.hasLink()) {

			// relative paths get the context path prepended
			URI uri = null;
			try {
				uri = new URI(menuItem.getPath());
			} catch (URISyntaxException e) {
			}
			if (uri == null || (uri != null && !uri.isAbsolute())) {
				buffer.append(pageContext.getServletContext().getContextPath());
			}
			buffer.append(menuItem.getPath());
		} else {
			buffer.append("#");
		}
		buffer.append("\"");

		// add target if defined
		if (menuItem.hasLink() && menuItem.hasTarget()) {
			// The target is skipped for items without a link, whose href is "#".
			buffer.append(" target=\"").append(menuItem.getTarget()).append("\"");
		}

		// add class if defined
		if (Objects.nonNull(menuItem.getCssClass())) {
			buffer.append(" class=\"").append(menuItem.getCssClass()).append("\"");
		}

		buffer.append(">");

		// has icon?
		if (menuItem.hasIcon()) {
			// A parent item gets the larger fa-lg icon. For example, icon "home" on a parent gives
			// class "fa fa-lg fa-fw fa-home".
			buffer.append("<i class=\"fa "
					+ (menuItem.isParent() ? "fa-lg " : "")
					+ "fa-fw fa-").append(menuItem.getIcon())
					.append("\"></i>");
		}

		if (menuItem.isParent()) {
			buffer.append("<span class=\"").append(classItemParent).append("\">");
		}

		// appending message
		buffer.append(MessageSourceProvider.MessageSourceHolder.getMessage(prefix + menuItem.getId()));

		if (menuItem.isParent()) {
			buffer.append("</span>");
		}

		if (menuItem.isParent() && menuItem.hasChildren()) {
			// An active parent shows closeSign, because startParent displays its sub-list; an
			// inactive parent shows openSign.
			buffer.append("<b class=\"collapse-sign\">")
					.append(menuItem.isActive() ? closeSign : openSign)
					.append("</b>");
		}
		endAnchor(buffer);
	}

	protected void startTag(StringBuilder buffer, String element) {
		this.startTag(buffer, element, null);
	}

	/**
	 * A null cssClass leaves out the class attribute entirely.
	 */
	protected void startTag(StringBuilder buffer, String element, String cssClass) {
		buffer.append("<").append(element);
		if (cssClass != null) {
			buffer.append(" class=\"");
			buffer.append(cssClass);
			buffer.append("\"");
		}
		buffer.append(">");
	}

	protected void entTag(StringBuilder buffer, String element) {
		buffer.append("</").append(element).append(">");
	}

	protected void startParent(StringBuilder buffer, MenuItem menuItem) {
		buffer.append("<ul");
		// A null menuItem, such as a top-level list, is shown only when accordion is off.
		if ((menuItem != null && menuItem.isActive()) || !accordion) {
			buffer.append(" style=\"display: block;\"");
		}
		buffer.append(">");
	}

	protected void endParent(StringBuilder buffer) {
		buffer.append("</ul>");
	}

	protected void startItem(StringBuilder buffer, MenuItem menuItem) {
		buffer.append("<li class=\"");
		if (menuItem.isActive()) {
			buffer.append("active ");
		}
		// In accordion mode, only active parents get "open". An active leaf gets class="active "
		// with a trailing space.
		if ((menuItem.isActive() && menuItem.isParent()) || !accordion) {
			buffer.append("open");
		}
		buffer.append("\"");
		buffer.append(">");
	}

	protected void endItem(StringBuilder buffer) {
		buffer.append("</li>");
	}

	protected void startAnchor(StringBuilder buffer) {
		buffer.append("<a");
	}

	protected void endAnchor(StringBuilder buffer) {
		buffer.append("</a>");
	}

	@Override
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public void setClassItemActive(String classItemActive) {
		this.classItemActive = classItemActive;
	}

	@Override
	public void setClassItemParent(String cssClass) {
		classItemParent = cssClass;
	}

	@Override
	public void setOpenSign(String openSign) {
		this.openSign = openSign;
	}

	@Override
	public void setCloseSign(String closeSign) {
		this.closeSign = closeSign;
	}

	@Override
	public void setElement(String element) {
		this.element = element;
	}

	@Override
	public void setAccordion(boolean accordion) {
		this.accordion = accordion;
	}

}
