package co.melnoria.plantview.taglibs.menu.tags;

import co.melnoria.components.i18n.MessageSourceProvider;
import co.melnoria.plantview.taglibs.menu.MenuHandlerAdapter;
import co.melnoria.plantview.taglibs.menu.MenuItem;
import co.melnoria.plantview.taglibs.util.SimpleTagBodyHandler;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * This tag, designed to format menu items into breadcrumb. It will display one
 * menu item (the active one) and all its relative ancestors. The output will be
 * formatted into a list (<ol> <li></li> </ol>).
 */
public class BreadcrumbTag extends SimpleTagSupport {

	protected boolean useLink = true;
	protected String cssClass = null;
	protected String prefix;

	protected PageContext pageContext;
	protected Writer writer;

	/**
	 * Sets the prefix for resolve message value. The tag will use the id of
	 * menu items for resolve message value: ${prefix}id
	 * 
	 * @param prefix
	 *            the prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * If this property is false, the rendered menu will not have link. Default
	 * is true
	 * 
	 * @param useLink
	 *            the property useLink
	 */
	public void setUseLink(boolean useLink) {
		this.useLink = useLink;
	}

	/**
	 * Sets the CSS class name attribute
	 * 
	 * @param cssClass
	 *            CSS class name
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * Load pageContext and writer
	 */
	protected void resolvePageContext() {
		// Resolved once per instance. Later calls reuse the same pageContext and writer.
		if (pageContext == null) {
			pageContext = (PageContext) getJspContext();
			writer = pageContext.getOut();
		}
	}

	@Override
	public void doTag() throws JspException, IOException {
		resolvePageContext();
		resolveParameters();

		@SuppressWarnings("unchecked")
		List<MenuItem> menuItems = (List<MenuItem>) pageContext.getRequest()
				.getAttribute(MenuHandlerAdapter.MENU_CONTEXT);

		// A missing or empty menu list writes nothing at all: no ol element and no body.
		if (menuItems != null && menuItems.size() > 0) {
			try {
				// starting the tag
				startTag();
				// The body runs after the opening ol and before the generated items, so any crumbs
				// it contains appear first.
				SimpleTagBodyHandler.invoke(getJspBody());
				// writing menu
				writeMenuItem(menuItems);
			} finally {
				// ending the tag
				endTag();
				// reset the flags
				useLink = true;
				cssClass = null;
			}
		}
	}

	private void resolveParameters() {
		// The default prefix matches the one MenuTag uses.
		prefix = (prefix == null) ? "menu." : prefix;
	}

	private void writeMenuItem(List<MenuItem> menuItems) throws IOException {
		// At each level only the first active item is written, and then the loop descends into its
		// children. The result is the path from the root to the deepest active item. A level with
		// no active item ends the trail.
		for (MenuItem menuItem : menuItems) {
			if (!menuItem.isActive()) {
				continue;
			}
			// starting current item
			startItem();
			if (useLink) {
				write("<a href=\"");

				if (menuItem.hasLink()) {
					write(pageContext.getServletContext().getContextPath());
					write(menuItem.getPath());
				} else {
					// Items without a link get an href that does nothing when clicked.
					write("javascript:void(0)");
				}
				write("\">");
			}
			write(MessageSourceProvider.MessageSourceHolder.getMessage(prefix + menuItem.getId()));
			if (useLink) {
				write("</a>");
			}
			// ending current item
			endItem();
			if (menuItem.hasChildren()) {
				// recursively write child items of the active item
				writeMenuItem(new ArrayList<>(menuItem.getChildren()));
			}
			break;
		}
	}

	private void startItem() throws IOException {
		write("<li>");
	}

	private void endItem() throws IOException {
		write("</li>");
	}

	private void startTag() throws IOException {
		// starting breadcrumb
		write("<ol class=\"breadcrumb" + (cssClass != null ? (" " + cssClass) : "") + "\">");
	}

	private void endTag() throws IOException {
		// ending breadcrumb
		write("</ol>");
	}

	private void write(String data) throws IOException {
		writer.write(data);
	}
}
