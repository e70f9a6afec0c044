package co.melnoria.plantview.taglibs.menu.renderer;

import co.melnoria.plantview.taglibs.menu.MenuItem;

import java.util.Collection;

/**
 * Format menu tags from a List of MenuItem
 */
public interface Renderer {

	/**
	 * @param items List of menu items to be rendered
	 * @param buffer The destination buffer for the rendered text.
	 */
	void render(Collection<MenuItem> items, StringBuilder buffer);
	/**
	 * Sets the CSS class attribute for active menu item
	 * @param classItemActive
	 */
	void setClassItemActive(String classItemActive);
	/**
	 * Sets the CSS class attribute for item with child menu
	 * @param classItemParent
	 */
	void setClassItemParent(String classItemParent);
	/**
	 * Sets the open sign text
	 * @param openSign
	 */
	void setOpenSign(String openSign);
	/**
	 * Sets the close sign text
	 * @param closeSign
	 */
	void setCloseSign(String closeSign);
	/**
	 * Sets the element name of outer most container
	 * @param element
	 */
	void setElement(String element);
	/**
	 * Sets the prefix for resolve message value
	 * @param prefix
	 */
	void setPrefix(String prefix);
	/**
	 * Sets accordion mode. In accordion mode, only the active item is shown
	 * unfolded while others are hidden. Otherwise all items are displayed
	 * unfolded. The default mode is accordion.
	 * @param accordion
	 */
	void setAccordion(boolean accordion);
}
