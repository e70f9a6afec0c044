package co.melnoria.plantview.taglibs.menu.tags;

import co.melnoria.plantview.taglibs.menu.MenuHandlerAdapter;
import co.melnoria.plantview.taglibs.menu.MenuItem;
import co.melnoria.plantview.taglibs.menu.renderer.DefaultRenderer;
import co.melnoria.plantview.taglibs.menu.renderer.Renderer;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * A custom tag format menu items
 */
public class MenuTag extends SimpleTagSupport {

	/**
	 * A null attribute means unset. Defaults are applied in resolveParameters.
	 */
	protected String prefix;
	protected String classItemActive;
	protected String classItemParent;
	protected String openSign;
	protected String closeSign;
	protected String element;
	protected boolean accordion = true;

	protected Renderer renderer;
	protected PageContext pageContext;

	static final String PREFIX = "menu.";
	static final String CLASS_ITEM_ACTIVE = "active";
	static final String CLASS_ITEM_PARENT = "menu-item-parent";
	static final String OPEN_SIGN = "[+]";
	static final String CLOSE_SIGN = "[-]";
	static final String ELEMENT = "nav";
	/**
	 * Set the prefix for message resolve. message resolve will be processed as
	 * ${prefix}${menuItem.id}
	 * @param prefix the prefix value
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	/**
	 * Set the CSS class attribute for active menu item
	 * @param classItemActive must be a valid class name
	 */
	public void setClassItemActive(String classItemActive) {
		this.classItemActive = classItemActive;
	}
	/**
	 * Set the CSS class attribute for item with child menu
	 * @param classItemParent must be a valid class name
	 */
	public void setClassItemParent(String classItemParent) {
		this.classItemParent = classItemParent;
	}
	/**
	 * Set the open sign
	 * @param openSign Open sign text
	 */
	public void setOpenSign(String openSign) {
		this.openSign = openSign;
	}
	/**
	 * Set the close sign
	 * @param closeSign Close sign text
	 */
	public void setCloseSign(String closeSign) {
		this.closeSign = closeSign;
	}
	/**
	 * Set the element name of outer most container
	 * @param element must be a valid element name
	 */
	public void setElement(String element) {
		this.element = element;
	}
	/**
	 * Set accordion mode. In accordion mode, only the active item is shown
	 * unfolded while others are hidden. Otherwise all items are displayed
	 * unfolded. The default mode is accordion.
	 * @param accordion
	 */
	public void setAccordion(boolean accordion) {
		this.accordion = accordion;
	}	
	/**
	 * Set the renderer. If this property is empty the default renderer will be
	 * used. This property is object not String. If defined this property must
	 * be a valid object which implements 
	 * {@link co.melnoria.plantview.taglibs.menu.renderer.Renderer Renderer}
	 * @param renderer
	 */
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}
	/**
	 * Load pageContext
	 */
	protected void resolvePageContext() {
		if (pageContext == null) {
			pageContext = (PageContext) getJspContext();
		}
	}
	/**
	 * Overrides doTag method in {@link SimpleTagSupport SimpleTagSupport}. It
	 * gets all menu items stored in the request under
	 * {@link MenuHandlerAdapter#MENU_CONTEXT} and renders them with the
	 * configured renderer
	 * @throws JspException
	 * @throws IOException
	 */
	@Override
	public void doTag() throws JspException, IOException {
		// Order matters here. The pageContext must exist before a DefaultRenderer is built from
		// it, and the parameters must be defaulted before they are pushed into the renderer.
		resolvePageContext();
		resolveParameters();
		resolveRenderer();

		@SuppressWarnings("unchecked")
		List<MenuItem> menuItems = (List<MenuItem>) pageContext.getRequest()
				.getAttribute(MenuHandlerAdapter.MENU_CONTEXT);
		StringBuilder buffer = null;
		try {
			buffer = new StringBuilder();
			// A missing or empty menu list writes nothing, but the tag is still recycled.
			if (menuItems != null && menuItems.size() > 0) {
				// The menu is rendered completely into the buffer before anything is written. A
				// failure inside render therefore leaves no partial menu in the page.
				renderer.render(menuItems, buffer);
				pageContext.getOut().write(buffer.toString());
			}
		} finally {
			buffer = null;
			recycleTag();
		}
	}

	private void resolveRenderer() {
		if (renderer != null) {
			if (!(renderer instanceof Renderer)) {
				throw new IllegalArgumentException(new StringBuilder().append(
						"provided renderer is not an instance of ").append(
						Renderer.class).toString());
			}
		} else {
			// The default renderer needs the pageContext to look up the context path for relative
			// links.
			renderer = new DefaultRenderer(pageContext);
		}
		// The settings are pushed on every call and overwrite anything a supplied renderer already
		// held.
		renderer.setPrefix(prefix);
		renderer.setElement(this.element);
		renderer.setClassItemActive(this.classItemActive);
		renderer.setClassItemParent(classItemParent);
		renderer.setOpenSign(openSign);
		renderer.setCloseSign(closeSign);
		renderer.setAccordion(accordion);
	}

	private void resolveParameters() {
		classItemActive = defaultable(this.classItemActive, CLASS_ITEM_ACTIVE);
		classItemParent = defaultable(this.classItemParent, CLASS_ITEM_PARENT);
		openSign = defaultable(this.openSign, OPEN_SIGN);
		closeSign = defaultable(this.closeSign, CLOSE_SIGN);
		element = defaultable(this.element, ELEMENT);
		prefix = defaultable(this.prefix, PREFIX);
	}

	/**
	 * Only null is replaced. An empty string is kept, so openSign="" shows no sign at all.
	 */
	protected String defaultable(String value, String def) {
		if (value == null) {
			return def;
		}
		return value;
	}

	private void recycleTag() {
		prefix = null;
		// The renderer is cleared, so a supplied renderer applies to one call only. The next call
		// without one builds a fresh DefaultRenderer.
		renderer = null;
		classItemActive = null;
		classItemParent = null;
		openSign = null;
		closeSign = null;
		accordion = true;
	}
}
